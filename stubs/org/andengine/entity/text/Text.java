// Stand-in for AndEngine's Text: keeps its string; its size follows the longest line and the line count.
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

public class Text extends Shape {
	private final Font mFont;
	private CharSequence mText;

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		setText(pText);
	}

	public CharSequence getText() { return this.mText; }

	/**
	 * AndEngine's Text throws OutOfCharactersException when new text is longer than the character
	 * limit set at construction; this stub takes text of any length.
	 */
	public void setText(CharSequence pText) {
		this.mText = pText;
		int longest = 0;
		final String[] lines = pText.toString().split("\n", -1);
		for (String line : lines) {
			longest = Math.max(longest, line.length());
		}
		this.mWidth = longest * this.mFont.getSize() * 0.6f;
		this.mHeight = lines.length * this.mFont.getSize();
	}
}
