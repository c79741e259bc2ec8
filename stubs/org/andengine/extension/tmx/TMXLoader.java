// Stand-in for AndEngine's TMXLoader: reads a level file from the assets with an XML parser: the map's
// size, and its object groups with their objects and properties.
package org.andengine.extension.tmx;

import android.content.res.AssetManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TMXLoader {
	private final AssetManager mAssetManager;

	/**
	 * This stub keeps only the asset manager and ignores the other arguments, so unlike AndEngine
	 * it loads no tile textures and never calls the tile-property listener.
	 */
	public TMXLoader(AssetManager pAssetManager, TextureManager pTextureManager, TextureOptions pTextureOptions, VertexBufferObjectManager pVertexBufferObjectManager, ITMXTilePropertiesListener pTMXTilePropertyListener) {
		this.mAssetManager = pAssetManager;
	}

	private static int number(Element pElement, String pName) {
		final String value = pElement.getAttribute(pName);
		return value.isEmpty() ? 0 : Math.round(Float.parseFloat(value));
	}

	public TMXTiledMap loadFromAsset(String pAssetPath) throws TMXLoadException {
		try (InputStream in = this.mAssetManager.open(pAssetPath)) {
			final Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			final TMXTiledMap tmxTiledMap = new TMXTiledMap(number(map, "width"), number(map, "height"), number(map, "tilewidth"), number(map, "tileheight"));
			final NodeList groups = map.getElementsByTagName("objectgroup");
			for (int g = 0; g < groups.getLength(); g++) {
				final Element group = (Element) groups.item(g);
				final TMXObjectGroup tmxObjectGroup = new TMXObjectGroup(group.getAttribute("name"));
				final NodeList objects = group.getElementsByTagName("object");
				for (int o = 0; o < objects.getLength(); o++) {
					final Element object = (Element) objects.item(o);
					final TMXObject tmxObject = new TMXObject(number(object, "x"), number(object, "y"), number(object, "width"), number(object, "height"));
					final NodeList properties = object.getElementsByTagName("property");
					for (int p = 0; p < properties.getLength(); p++) {
						final Element property = (Element) properties.item(p);
						// This stub keeps only the value, whereas AndEngine's object properties
						// also hold the property name.
						tmxObject.getTMXObjectProperties().add(new TMXObjectProperty(property.getAttribute("value")));
					}
					tmxObjectGroup.getTMXObjects().add(tmxObject);
				}
				tmxTiledMap.getTMXObjectGroups().add(tmxObjectGroup);
			}
			return tmxTiledMap;
		} catch (Exception e) {
			throw new TMXLoadException(e);
		}
	}

	public interface ITMXTilePropertiesListener {
		void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties);
	}
}
