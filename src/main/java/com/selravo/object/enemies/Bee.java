/*
 * Defines an enemy that waits half a second after starting, then rises 10 pixels per frame. The
 * rise goes on until its Y is less than the player's while the player's vertical velocity is zero
 * or positive. After another half second it sweeps 2000 pixels toward negative X over four
 * seconds, with a sound. Its static circular body is moved to the sprite each frame, so sprite
 * motion drives the body. A collision costs one life, turns every fixture into a sensor and makes
 * the body dynamic before finishing.
 */
package com.selravo.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Bee extends EnemyBase {

	private boolean canKill = false;
    public boolean started = false;
    boolean startedAttack = false;
    
    public GameScene gameScene;
    
    public Bee(final float x, final float y, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int _gid_on_map, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef object_fixture_def, BoundCamera camera, GameScene game_scene) 
    {
        super(x, y, pTextureRegion, pVertexBufferObjectManager, _gid_on_map, physicsWorld, type, object_fixture_def, camera);
        
        gameScene = game_scene;

    }
    
    
    @Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef object_fixture_def){
		
		// The radius is 70% of half the width: a 64-pixel-wide sprite gives 32 * 3.5 / 5 = 22.4
		// pixels.
		float radius = this.getWidth() / 2;
		radius = radius * 3.5f / 5.0f;
		
		this.body = PhysicsFactory
				.createCircleBody(physicsWorld, getX(), getY(), radius,
						BodyDef.BodyType.StaticBody, object_fixture_def);
				
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this,body, true, true));
	}
	
	@Override
	public void startMovement(){
		canKill = true;
        started = true;
        long[] animationdata = {120,120,120,120,120,120,0};
        
        animate(animationdata);
        
        if(!isDead())
        {
        // The one-shot 0.5 s delay is scheduled only for a bee that is not already dead when
        // started.
        registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() 
        {
            public void onTimePassed(TimerHandler pTimerHandler) 
            {
                Bee.this.registerUpdateHandler(new IUpdateHandler() 
                {
                    public void onUpdate(float pSecondsElapsed) 
                    {
                        // Rising stops once startedAttack is set, and nothing here resets it.
                        if(!startedAttack)
                            setY(getY() - 10);
                        
                        
                        // Pixel coordinates divided by 32 become the body's physics position,
                        // which keeps the static body on the moving sprite.
                        body.setTransform(getX()/32, getY()/32, 0);

                        
                        // This check passes at most once, because startedAttack is set right after
                        // scheduling rather than when the timer fires.
                        if(getY() < gameScene.player.getY() && gameScene.player.getBody().getLinearVelocity().y >= 0.f && !startedAttack )
                        {
                            if(!isDead())
                            {
                            registerUpdateHandler(new TimerHandler(0.5F, new ITimerCallback() {
                                
                                public void onTimePassed(final TimerHandler pTimerHandler) 
                                {
                                    if(!isDead())
                                    {
                                    // 2000 pixels over 4 s is 500 pixels per second. Death is
                                    // checked again here because it may happen during the
                                    // half-second wait.
                                    registerEntityModifier(new MoveXModifier(4.0f, getX(), ((getX() - 2000)),  new IEntityModifier.IEntityModifierListener() {
                                        
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            if(ResourcesManager.getInstance().ghost_sound != null)
                                                    ResourcesManager.getInstance().ghost_sound.play();
                                        }
                                        
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            body.setTransform(getX()/32, getY()/32, 0);
                                        }
                                    }));
                                    }
                                };
                            }));
                            }
                            
                            startedAttack = true;
                        }
                        
                    }

                    public void reset() {}
                });
            }
        }));
        }
	}
	
	@Override
	public void ManageCollision(){
		
		super.ManageCollision();
		decreaseLife(1);
		
		// Sensors stop the dying body from pushing against others, and the dynamic type lets
		// physics move it.
		for(int i=0; i< this.body.getFixtureList().size; i++)
		    this.body.getFixtureList().get(i).setSensor(true);
		
		this.body.setType(BodyDef.BodyType.DynamicBody);

        // A non-zero isKilledByBullet is passed on to the bullet finish, and zero uses the plain
        // finish.
        if(isKilledByBullet != 0)
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        else
            FinishCollided();
        
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// This runs every frame, dead or alive, so the body keeps following the sprite.
		body.setTransform(getX()/32, getY()/32, 0);
		
    }

	
}
