/*
 * Animated sprite that passes its arguments straight to AnimatedSprite and adds two public int
 * fields, rowArray and colArray, plus a public Box2D Body, lineBody, for other code to set.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockBase extends AnimatedSprite {
	
	public int rowArray;
	public int colArray;
	
	public Body lineBody;
	
	public BlockBase(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

}
