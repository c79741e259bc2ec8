// Stand-in for AndEngine's TMXObjectProperty: a property's value (the game reads properties by position).
package org.andengine.extension.tmx;

public class TMXObjectProperty {
	private final String mValue;

	public TMXObjectProperty(String pValue) {
		this.mValue = pValue;
	}

	public String getValue() { return this.mValue; }
}
