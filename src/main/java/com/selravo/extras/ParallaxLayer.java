package com.selravo.extras;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * Background layer: each of its entities keeps its own x as a base and moves across the view at
 * 1/|factor| of the camera's speed, so a larger factor looks farther away. With repeat, an entity
 * wraps round by its own width to keep the view covered, over a layer as wide as width.
 */
public class ParallaxLayer extends Entity {

	private final Camera camera;
	private final boolean followCamera;
	private final float width;
	private final boolean repeat;
	private final ArrayList<ParallaxEntity> parallaxEntities = new ArrayList<ParallaxEntity>();

	public ParallaxLayer(Camera camera, boolean followCamera, float width, boolean repeat) {
		this.camera = camera;
		this.followCamera = followCamera;
		this.width = width;
		this.repeat = repeat;
	}

	public void attachParallaxEntity(ParallaxEntity parallaxEntity) {
		parallaxEntities.add(parallaxEntity);
		attachChild(parallaxEntity.shape);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final float cameraX = followCamera ? camera.getXMin() : 0;
		for (ParallaxEntity parallaxEntity : parallaxEntities) {
			// Offset from the entity's base, measured from the camera's left edge: with factor 2
			// and the camera at 400, x is baseX - 200.
			float x = parallaxEntity.baseX - cameraX / Math.abs(parallaxEntity.factor);
			final float shapeWidth = parallaxEntity.shape.getWidth();
			// A zero width would turn the modulo below into NaN. Wrapping stops once the camera is
			// within one shape width of the layer's end.
			if (repeat && shapeWidth > 0 && cameraX + shapeWidth <= width) {
				// Java's % keeps the dividend's sign, so the added width and the second % hold x
				// in [w/2, 3w/2). With w 100, an x of -30 becomes 70.
				x = shapeWidth / 2 + ((x - shapeWidth / 2) % shapeWidth + shapeWidth) % shapeWidth;
			}
			parallaxEntity.shape.setX(cameraX + x);
		}
	}

	public static class ParallaxEntity {

		final float factor;
		final Sprite shape;
		final float baseX;

		/**
		 * The last two arguments are taken as the callers give them; the layer does not need them.
		 */
		public ParallaxEntity(float factor, Sprite shape, boolean flag, int count) {
			this.factor = factor;
			this.shape = shape;
			// The base is the sprite's x at this moment, so place the sprite before building this.
			this.baseX = shape.getX();
		}
	}
}
