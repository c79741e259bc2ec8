/*
 * Defines a swinging sprite, not an enemy, whose Y is reduced by half its height at creation. It
 * starts a looping rotation on the first frame that its X is within 704 pixels past the camera's
 * center. Collided() is called every frame for subclasses.
 */
package com.selravo.object.enemies;

import android.util.Log;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Chain extends Sprite {

    private boolean startedMovement = false;
	boolean direction;
	private BoundCamera camera;
	
	
    public Chain(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera, final boolean direction) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        setCullingEnabled(true);
        this.direction = direction;
        this.camera = camera;
        
        setY(pY - getHeight()/2);
        
	}
	
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
	    super.onManagedUpdate(pSecondsElapsed);
	    
        if(!startedMovement)
        {
	        // 800 - 96 = 704. startedMovement keeps the swing from being set up twice.
	        if(getX() - camera.getCenterX() < 800 - 96)
	        {
	        	int toUp = 1;
	            startedMovement = true;
	            this.setRotationCenterY(1);

	            Random random = new Random();
	            Log.e("vv", random.nextInt(2) +"");
	            // Only a chain with direction set may turn the other way, with even odds. The
	            // value logged above is a separate draw.
	            if(direction && random.nextInt(2) == 1)
	            	toUp = -1;
	            
	            // Each 0.2 s step adds the starting rotation plus 12 to 19 degrees, times toUp.
	            // When direction is false the step is a fixed 11 degrees.
	            if(direction)
	            	registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.2f,getRotation() + toUp*(12 + random.nextInt(8)))));
	            else
	            	registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.2f,getRotation() + toUp*11)));
	        	
	        }
        }
        
	    Collided();
	            
		
	}

	public abstract void Collided();
		
	
}
