/*
 * Models a static block the player can stand on that breaks after repeated contact. afterCollision
 * schedules a 0.3-second delay, after which updateState advances the tile frame. Once the frame
 * has reached 2, the next completed hit hides the block, disables its body, and updates the
 * scene's ground bookkeeping and the player's foot contacts. Each frame the subclass's Collided
 * hook is called.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class StandDestroyableBlock extends BlockBase
{
	public int type;
	public Body body,body2;
	public boolean clearUpdate=false;
	public boolean touched=false;
	boolean animationRunning;
	public float initPos;
	public float py=-999;
	int count = 0;
	public StandDestroyableBlock(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager vbo, PhysicsWorld physicsWorld, FixtureDef FIX)
	{
		super(pX, pY, pTextureRegion, vbo);
		setCullingEnabled(true);
		this.py=py;
		createPhysicsBody(physicsWorld,FIX);
		initPos = body.getPosition().y;
	}
	
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIX)
	{
		// The static box body is tagged "ground", the same tag the zigzag platform uses, so
		// contact code treats both as floor.
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, FIX);
		body.setUserData("ground");

	}
	
	public void afterCollision(final GameScene gameScene){
		// Hits are ignored while a delay is pending or once the block is hidden. animationRunning
		// is set true immediately, not only when the modifier starts, so several contacts before
		// the modifier runs queue just one step.
		if (!animationRunning && isVisible()){			
			DelayModifier delayModifier = new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					animationRunning = true;				
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
					updateState(gameScene);					
					animationRunning = false;
				}
			});			
			animationRunning = true;
			this.registerEntityModifier(delayModifier);
		}
	}
	
	private void updateState(GameScene gameScene) {		
		// Starting from frame 0, two delayed hits give frames 1 and 2, and a third removes the
		// block.
		if (this.getCurrentTileIndex() < 2){
			this.setCurrentTileIndex(this.getCurrentTileIndex()+1);	
			if (this.getCurrentTileIndex() == 0)
			{
				if (ResourcesManager.getInstance().iceblock3_sound != null){
					ResourcesManager.getInstance().iceblock3_sound.play();
				}
			}else 
			{
				if (ResourcesManager.getInstance().iceblock3_sound != null){
					ResourcesManager.getInstance().iceblock3_sound.play();
				}
			}
		}else {
			if (ResourcesManager.getInstance().iceblock3_sound != null){
				ResourcesManager.getInstance().iceblock3_sound.play();
			}
			this.setVisible(false);
			body.setActive(false);
			// Removal also updates the scene's line bodies and beginBeforeEnd counter, which is
			// clamped so it never goes below 0.
			gameScene.editLineBodies(this,false);
			gameScene.player.decreaseFootContacts();
			gameScene.beginBeforeEnd--;
			if (gameScene.beginBeforeEnd < 0){
				gameScene.beginBeforeEnd =0;
			}
			gameScene.player.setJumpTileIndex();
		}
	}


	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		Collided();	

	}
	public abstract void Collided();
}
