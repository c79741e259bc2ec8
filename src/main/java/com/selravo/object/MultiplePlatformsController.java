/*
 * Builds a column of five kinematic platforms centered on the TMX object's x that keep recycling.
 * Any platform whose y drops below −50 is moved to one spacing above the platform in the shared
 * field last, and then becomes last itself. load must return, setting last to the top platform,
 * before any platform updates, since the recycle step reads last.body.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MultiplePlatformsController {
	private float spacing=250;
	private int count=5;
	private MultipleVerticalPlatform last;
	private int lvl=-1;

	
	
	public MultipleVerticalPlatform[] load(final TMXObject tmxObject, float pX, float pY, ITiledTextureRegion area, VertexBufferObjectManager Manager, int pLayerID,final PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fixtureDef, BoundCamera camera, int pZIndex, final Player player, float length,int lvl) {

		MultipleVerticalPlatform[] plats=new MultipleVerticalPlatform[count];
		
		this.lvl=lvl;
		
		for(int i=0;i<count;i++){	
			
			
		// Starting heights are i*spacing+50, so the five platforms sit at 50, 300, 550, 800 and
		// 1050 px.
		MultipleVerticalPlatform spr=new MultipleVerticalPlatform(tmxObject.getX()+tmxObject.getWidth()/2,i*spacing+50, area, Manager, 1, physicsWorld, BodyDef.BodyType.KinematicBody, fixtureDef, camera, 1,player,1.0f)
		{

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				// Runs the platform's own start logic before the recycle check.
				super.onManagedUpdate(pSecondsElapsed);
				
				// once below the screen, move it back on top of the highest platform
				if(getY()<-50){
					float my=body.getPosition().x;
					// Body positions are in metres at 32 px each, so the 250 px spacing becomes
					// 7.8125 above last; x is kept.
					body.setTransform(my, last.body.getPosition().y+spacing/32f, 0);
					last=this;
				}
			}

			@Override
			public void Collided() {
			}};
			plats[i]=spr;
			
			// Skin choice: underground uses tile 3, multiples of 10 use tile 4, others lvl/20,
			// e.g. lvl 25 gives tile 1; lvl 0 or less keeps tile 0.
			if(lvl>0){
				if(ResourcesManager.getInstance().gameScene.underground_level){
					spr.setCurrentTileIndex(3);
				}
				else{
				if(lvl%10==0) {
					spr.setCurrentTileIndex(4);
				}	
				else
					spr.setCurrentTileIndex(lvl/20);
			}
			}
		}
		last=plats[plats.length-1];
		return plats;
	}
}
