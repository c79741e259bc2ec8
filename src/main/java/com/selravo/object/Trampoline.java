/*
 * A trampoline sprite whose physics body dips while a short animation plays, then launches the
 * player if they are still on it. The constructor does not create body, so it must be set before
 * start is called. start records the rest height on first use, lowers the body, and plays the
 * bounce animation. When the animation ends, it gives the player upward velocity and restores the
 * body after half a second.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Trampoline extends AnimatedSprite
{
	public Body body;
	/**
	 * -99 marks that the rest height is not yet recorded; start stores the body's Y here only
	 * once, so later bounces reset to the same height.
	 */
	private float initYPos = -99;
	public boolean isAnimating = false;
	
	public Trampoline(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager vbo)
	{
		super(pX, pY, pTextureRegion, vbo);
		// Raises the sprite by half its height, for example 32 px for a frame 64 px tall.
		setY(getY() + getHeight()/2);
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{		
		super.onManagedUpdate(pSecondsElapsed);		
		Collided();	
	}

	public void start(final Player player)
	{
		if (initYPos == -99)
			initYPos = body.getPosition().y;
		
		// The start callback lowers the body by 0.125 physics units, and the loop reruns this
		// 0.05-second delay five times while the animation plays.
		DelayModifier delayModifier = new DelayModifier(0.05f, new IEntityModifier.IEntityModifierListener() {		

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				body.setTransform(body.getPosition().x, body.getPosition().y-0.125f, 0);	
			
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}
		});
		
		LoopEntityModifier loopEntityModifier = new LoopEntityModifier(delayModifier, 5);
		
		this.registerEntityModifier(loopEntityModifier);
		
		// Frame durations in ms, played once: frame 0 for 0 ms, so it is skipped at once, frame 1
		// for 50 and frame 2 for 200.
		this.animate(new long[]{0, 50, 200} , false , new IAnimationListener() {			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				if (ResourcesManager.getInstance().trampoline_sound != null){
					ResourcesManager.getInstance().trampoline_sound.play();
				}
			}			
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pLoopCount, int pInitialLoopCount) {				
			}			
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,	int pOldFrameIndex, int pNewFrameIndex) {				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Trampoline.this.setCurrentTileIndex(0);				
				// Launches only if the player still overlaps the sprite and is within 50 px
				// horizontally; setting (0,60) also cancels any sideways speed.
				if (player.collidesWith(Trampoline.this) && Math.abs(player.getX() - Trampoline.this.getX())<50){
					if (ResourcesManager.getInstance().trampoline_jump_sound != null){
						ResourcesManager.getInstance().trampoline_jump_sound.play();
					}
					player.getBody().setLinearVelocity(0, 60);
				}					
				
				// After 0.5 s the body returns to the recorded rest height, and the handler
				// unregisters itself so it runs once per bounce.
				Trampoline.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						body.setTransform(body.getPosition().x, initYPos, 0);
						Trampoline.this.unregisterUpdateHandler(pTimerHandler);
					}
				}));				
				isAnimating = false;
			}
		});	
	}

	public abstract void Collided();
}
