// Stand-in for AndEngine's TMXObjectProperty: a property's name and value.
package org.andengine.extension.tmx;

public class TMXObjectProperty {
	private final String mName, mValue;

	public TMXObjectProperty(String pName, String pValue) {
		this.mName = pName;
		this.mValue = pValue;
	}

	public String getName() { return this.mName; }
	public String getValue() { return this.mValue; }
}
