// Stand-in for AndEngine's TMXLayer: named in the tile-property listener only; the levels hold no tile layers.
package org.andengine.extension.tmx;

public class TMXLayer {
}
