// Stand-in for AndEngine's TextureManager: a handle; textures need no GL upload here.
package org.andengine.opengl.texture;

public class TextureManager {
}
