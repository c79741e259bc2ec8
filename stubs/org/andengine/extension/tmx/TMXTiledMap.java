// Stand-in for AndEngine's TMXTiledMap: an entity the size of the map, with its object groups in file
// order and its tile sets.
package org.andengine.extension.tmx;

import java.util.ArrayList;

import org.andengine.entity.Entity;

public class TMXTiledMap extends Entity {
	private final int mTileColumns, mTileRows, mTileWidth, mTileHeight;
	private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();
	private final ArrayList<TMXTileSet> mTMXTileSets = new ArrayList<TMXTileSet>();

	public TMXTiledMap(int pTileColumns, int pTileRows, int pTileWidth, int pTileHeight) {
		super(0, 0, pTileColumns * pTileWidth, pTileRows * pTileHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getTileColumns() { return this.mTileColumns; }
	public int getTileRows() { return this.mTileRows; }
	public int getTileWidth() { return this.mTileWidth; }
	public int getTileHeight() { return this.mTileHeight; }
	public ArrayList<TMXObjectGroup> getTMXObjectGroups() { return this.mTMXObjectGroups; }
	public ArrayList<TMXTileSet> getTMXTileSets() { return this.mTMXTileSets; }
}
