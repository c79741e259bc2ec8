// Stand-in for AndEngine's TMXObjectGroup: a named group of objects in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXObjectGroup {
	private final String mName;
	private final ArrayList<TMXObject> mTMXObjects = new ArrayList<TMXObject>();

	public TMXObjectGroup(String pName) {
		this.mName = pName;
	}

	public String getName() { return this.mName; }
	public ArrayList<TMXObject> getTMXObjects() { return this.mTMXObjects; }
}
