/*
 * A diamond bonus that slides 80 units in y over one second, then bobs endlessly. A 10 second
 * timer hides it if it has not been collected. The subclass's Collided is polled every frame, and
 * collidedStart retires the sprite by stopping its movement, timer and updates.
 */
package com.selravo.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Diamond extends AnimatedSprite {
	
	private Body body;

	public Diamond(final float pX, final float pY, final ITiledTextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld,
			final FixtureDef fixture) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		animate(150);
		setCullingEnabled(true);
		// The start and end heights are fixed at construction. The bob loop only starts when this
		// move finishes.
		registerEntityModifier(new MoveYModifier(1f, getY(), getY()+80, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// getY() is read when the first move ends, so the bob runs between the start plus
				// 80 and the start plus 87, at 0.5 s each way.
				registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, getY(),getY()+7), new MoveYModifier(0.5f, getY()+7,getY()))));
				
			}
		}));
		// On expiry the sprite only hides and stops updating; with updates ignored, the bob loop
		// simply stops advancing.
		registerUpdateHandler(new TimerHandler(10f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				setVisible(false);
				setIgnoreUpdate(true);
			}
		}));
	}
	
	
	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		pGLState.enableDither();
	}

	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Collided is polled every frame, from the first frame, even during the initial slide.
		Collided();
	}
	public abstract void Collided();

	public void collidedStart() {
		// Clearing the modifiers stops the bob loop, and clearing the handlers drops the 10 second
		// timer.
		clearEntityModifiers();
		
		setVisible(false);
		 
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
		
		
	}
	

}
