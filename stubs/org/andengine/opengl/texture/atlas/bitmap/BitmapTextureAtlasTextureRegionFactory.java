// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: a region's size is read from the PNG
// asset's header; a tiled region divides it by its columns and rows.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static ITextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
		return createTiledFromAsset(pAtlas, pContext, pAssetPath, 1, 1);
	}

	/**
	 * This stub ignores the texture position, where AndEngine places the image on the atlas.
	 */
	public static ITextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY) {
		return createFromAsset(pAtlas, pContext, pAssetPath);
	}

	public static ITiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pTileColumns, int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		int width = 0, height = 0;
		try (DataInputStream in = new DataInputStream(pContext.getAssets().open(path))) {
			in.skipBytes(16);
			width = in.readInt();
			height = in.readInt();
		} catch (IOException e) {
			pAtlas.mMissingSources.add(path);
		}
		return new TiledTextureRegion(width, height, pTileColumns, pTileRows);
	}
}
