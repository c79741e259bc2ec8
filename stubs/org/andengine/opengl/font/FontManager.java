// Stand-in for AndEngine's FontManager: a handle; fonts need no GL upload here.
package org.andengine.opengl.font;

public class FontManager {
}
