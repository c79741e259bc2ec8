/*
 * Abstract boss enemy that builds a box-shaped, inactive Box2D body whose size depends on an
 * integer type code from 1 to 8, then runs one attack pattern per code once startMovement is
 * called. startMovement wakes the body and switches the scene music to the boss track, and
 * startAttack picks the pattern after 0.8 s: plain walking (1, 2, 5), timed jumps toward the
 * player (3, 4), arcing swoops along a path (6), or bone throwing through the subclass's throwBone
 * (7, 8). ManageCollision takes life per hit, can blink the sprite for a short invulnerable spell,
 * and at zero life hands off to skeltonDie. skeltonDie silences the boss sounds, drops every
 * handler and modifier, and plays a one-shot death animation whose end calls the subclass's onDie.
 * The fields dir, isPaused and dur are shared between the per-frame handler and the jump timers of
 * types 3 and 4.
 */
package com.selravo.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.extras.UserDataCustom;
import com.selravo.manager.ResourcesManager;
import com.selravo.object.Player;
import com.selravo.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Subclasses supply only onDie and throwBone; body shape, attack pattern, life and death frames
 * all come from type.
 */
public abstract class Skeleton extends EnemyBase {

	/**
	 * type picks the scale, body shape, attack and death frames; protect turns on post-hit
	 * invulnerability.
	 */
	public Skeleton(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			int zIndex, PhysicsWorld physicsWorld, BodyType bodyType,
			FixtureDef fixtureDef, BoundCamera camera, int type, Player player,
			GameScene gameScene, boolean protect) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, zIndex, physicsWorld, bodyType, fixtureDef, camera);
		this.gameScene = gameScene;
		this.player = player;
		this.type = type;	
		this.protect = protect;
		// Scaling pivots on the sprite's local y 0 edge instead of its middle, so the enlarged or
		// shrunk boss keeps that edge in place.
		setScaleCenterY(0);
		
		// Types 2 and 4 are drawn 1.2 times bigger and types 7 and 8 at 0.8; every other type
		// keeps scale 1.
		if(type == 2 || type == 4) {
			setScale(1.2f);
		} else if (type == 7 || type == 8) {
			setScale(0.8f);
		}
		
		
		// The overridden createPhysicsBody is empty, and the body is built here after type is
		// assigned, because the polygon shape reads type.
		createPhysicsBody2(physicsWorld, fixtureDef);
		
		body.setUserData(new UserDataCustom("enemy", this));
	
		// An inactive Box2D body neither collides nor moves, so the boss is inert until
		// startMovement activates it.
		body.setActive(false);
		body.setFixedRotation(true);
	}
	
	/**
	 * Called once the death animation started in skeltonDie has finished.
	 */
	abstract public void onDie();
	
	/**
	 * Frame durations for the death animation, chosen per type in skeltonDie.
	 */
	private long[] dieDurations;
	private Player player;
	private GameScene gameScene;
	private int type;

	Random rand = new Random();
	/**
	 * Facing for the jump attacks: -1 when the player is to the left, 1 otherwise; also sets the
	 * jump's horizontal sign.
	 */
	int dir = 1;
	/**
	 * True during the 0.5 s crouch before a jump, so the per-frame handler does not restart the
	 * walk animation.
	 */
	boolean isPaused = false;
	/**
	 * Walk frame durations for the current type; the per-frame handler reuses them to restart
	 * walking after a landing.
	 */
	long[] dur;
	long[] dur2;
	
	/**
	 * When true, each hit the boss survives starts a one-second blink during which further hits
	 * cost no life.
	 */
	private boolean protect;
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
		
	}
		
	/**
	 * Half extents are converted from pixels to metres at 32 pixels per metre, the same scale
	 * setTransform uses below. Example: a 128 by 128 sprite gives w = h = 2, so b = 1.2, u =
	 * -1.76, l = -1.2 and r = 1.2, and types 1 and 2 get a box from x = -1.44 to 1.44 and y =
	 * -1.76 to 0.84.
	 */
	private void createPhysicsBody2(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
		float w = this.getWidth() * 0.5f / 32;
		float h = this.getHeight() * 0.5f / 32;
		// u reaches further from the centre than b (4.4/5 against 3/5 of h), so every box sits
		// off-centre toward negative y.
		final float b = h * 3f / 5f;
		final float u = -h * 4.4f / 5f;
		final float l = -w * 3f / 5f;
		final float r = w * 3f / 5f;
				
		
		Vector2[] vs;
		Log.e("aa", "" + type);
		if(type == 1 || type == 2) {
			vs = new Vector2[] {
				new Vector2(r * 6f /5, u),
				new Vector2(r * 6f /5, b * 0.7f),
				new Vector2(l * 6f/5, b * 0.7f),
				new Vector2(l * 6f/ 5, u)
				};	
		}
		else if(type == 3 || type == 4) {
			vs = new Vector2[] {
					new Vector2(r, u),
					new Vector2(r, b * 0.7f),
					new Vector2(l, b * 0.7f),
					new Vector2(l, u)
					};	
			
		} else if(type == 5) {
			// Type 5 doubles the negative-y reach, so its box extends well past that edge of the
			// sprite.
			vs = new Vector2[] {
					new Vector2(r, u * 2),
					new Vector2(r, b),
					new Vector2(l, b),
					new Vector2(l, u * 2)
					};	
			
		} else if(type == 6) {
			// Type 6 keeps the base box but shrinks both y edges to 90 percent.
			vs = new Vector2[] {
					new Vector2(r, u * 0.9f),
					new Vector2(r, b * 0.9f),
					new Vector2(l, b * 0.9f),
					new Vector2(l, u * 0.9f)
					};	
			
		} else {
			// Types 7 and 8, and any code outside 1 to 8, get a box narrowed to 4/5 of the base
			// width.
			vs = new Vector2[] {
					new Vector2(r * 4 / 5, u * 1.05f),
					new Vector2(r * 4 / 5, b * 0.7f),
					new Vector2(l * 4 / 5, b * 0.7f),
					new Vector2(l * 4 / 5, u * 1.05f)
					};	
			
		}

		// The body starts static and inactive, so the boss stays in place until the fight begins;
		// then EnemyBase gives it the constructor's body type and startMovement makes type 6
		// kinematic.
		body = PhysicsFactory.createPolygonBody(physicsWorld, this, vs,
				BodyType.StaticBody, fixtureDef);
		
		// The connector copies the body's position onto the sprite each step but not its rotation,
		// which matches the fixed rotation set in the constructor.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this,
				body, true, false));
	}
	
	/**
	 * Type 6 becomes kinematic so gravity cannot act on it while path modifiers move the sprite
	 * and the body is placed by hand each frame.
	 */
	@Override
	public void startMovement() {
		if(type == 6)
			body.setType(BodyType.KinematicBody);
		body.setActive(true);
		
		// Pausing the current track before the reference is replaced is what stops the level
		// music; after the swap, gameScene.music names the boss track.
		ResourcesManager.getInstance().isBossFight = true;
		if (ResourcesManager.getInstance().gameScene.music != null)
			ResourcesManager.getInstance().gameScene.music.pause();
		ResourcesManager.getInstance().gameScene.music  = ResourcesManager.getInstance().boss_music;
		if (ResourcesManager.getInstance().boss_music != null)
			ResourcesManager.getInstance().boss_music.seekTo(0);
		// The boss track is rewound, then started 0.6 s later by this one-shot timer, if it
		// exists.
		this.registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (ResourcesManager.getInstance().gameScene.music != null) {
					ResourcesManager.getInstance().gameScene.music.play();
				}
			}
		}));
		startAttack();
	}

	/**
	 * Sets the scene's pauseTime flag, then waits 0.8 s before starting the attack for type.
	 */
	private void startAttack() {
		gameScene.pauseTime = true;
		this.registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Each case sets life here, overwriting any earlier value; a type outside 1 to 8
				// starts no pattern and leaves life as it was.
				switch(type) {
				case 1:
					// Type 1 walks left at a constant 9 m/s and loops the walk sound until
					// skeltonDie stops it.
					life = 7;
					dur = new long[] {100, 100, 100, 100, 100};
					Skeleton.this.animate(dur);
					body.setLinearVelocity(new Vector2(-9, 0));
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
					if ( ResourcesManager.getInstance().boss1_walk_music != null) {
						ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
						ResourcesManager.getInstance().boss1_walk_music.play();					
					}
					break;					
				// Type 2 is the tougher variant: life 10 and a walk speed of 13 m/s.
				case 2:
					life = 10;
					dur = new long[] {100, 100, 100, 100, 100};
					Skeleton.this.animate(dur);
					body.setLinearVelocity(new Vector2(-13, 0));
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;						
					if ( ResourcesManager.getInstance().boss1_walk_music != null) {
						ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
						ResourcesManager.getInstance().boss1_walk_music.play();						
					}
					
					
					break;	
				// Type 3 starts walking left at 8 m/s; its walk sound is not looped and is instead
				// replayed on each landing.
				case 3:
					life =8;
					dur = new long[] {80, 80, 80, 80 };
					Skeleton.this.animate(dur);
					body.setLinearVelocity(new Vector2(-8, 0));
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;						
					if ( ResourcesManager.getInstance().boss2_walk_music != null) {
						ResourcesManager.getInstance().boss2_walk_music.play();						
					}
					
					// Runs every frame for the rest of the fight and chooses the frame from
					// vertical velocity alone, so only an exact 0 y velocity counts as grounded.
					Skeleton.this.registerUpdateHandler(new IUpdateHandler() {
						
						@Override
						public void reset() {
						}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// Airborne: hold the jump frame; on the ground: resume walking
							if(body.getLinearVelocity().y != 0) {
								if(isAnimationRunning()) {					
									stopAnimation();
									setCurrentTileIndex(4);
								}
							} else {
								// Restarts the walk only once after a landing, because animate
								// makes isAnimationRunning true again.
								if(!isAnimationRunning() && !isPaused) {
									if(dir == 1) Skeleton.this.setFlippedHorizontal(true);
									
									if(!player.dead) {
										if(ResourcesManager.getInstance().boss2_plant_music != null) {
											ResourcesManager.getInstance().boss2_plant_music.play();
										}
										if ( ResourcesManager.getInstance().boss2_walk_music != null) {
											ResourcesManager.getInstance().boss2_walk_music.play();						
										}
									}					
									animate(dur);
								}
							}						
						}
					});
					// Repeating timer whose first jump comes 1.5 s in and whose interval then
					// becomes 4.5 s. Example: crouch at 1.5 s, leap at 2.0 s, next crouch at 6.0
					// s. While the player is dead it keeps firing but does nothing.
					Skeleton.this.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
						boolean flip = false;						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if(!player.dead) {
								pTimerHandler.setTimerSeconds(4.5f);
								// Facing is taken from the player's x at the start of each crouch
								// and stays fixed through the jump.
								if(player.getX() < Skeleton.this.getX()) {
									dir = -1;
								} else {
									dir = 1;
									Skeleton.this.setFlippedHorizontal(true);
								}		
								stopAnimation();
								isPaused = true;
								setCurrentTileIndex(4);
								if ( ResourcesManager.getInstance().boss2_walk_music != null) {
									ResourcesManager.getInstance().boss2_walk_music.stop();					
								}
								if(ResourcesManager.getInstance().boss2_start_attack_music != null) {
									ResourcesManager.getInstance().boss2_start_attack_music.play();
								}
								// Near-zero velocity with y at exactly 0 sends the per-frame
								// handler into its grounded branch, where isPaused stops it from
								// resuming the walk.
								body.setLinearVelocity(dir * 0.001f, 0);
								Skeleton.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
									
									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										if(ResourcesManager.getInstance().boss2_jump_music != null) {
											ResourcesManager.getInstance().boss2_jump_music.play();
										}
										// Leaps at 8 m/s horizontally in direction dir and 20 m/s
										// vertically; clearing isPaused lets the walk resume at
										// the next landing.
										body.setLinearVelocity(dir * 8, 20f);
										isPaused = false;
									}
								}));
							}
						}
					}));
					break;	
					
				// Same pattern as type 3 but with life 12, a 3.5 s interval between jumps and a
				// vertical launch speed of 26 m/s.
				case 4:
					life = 12;
					dur = new long[] { 80, 80, 80, 80 };
					Skeleton.this.animate(dur);
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;						
					if ( ResourcesManager.getInstance().boss2_walk_music != null) {
						ResourcesManager.getInstance().boss2_walk_music.play();						
					}
					body.setLinearVelocity(new Vector2(-8, 0));
					Skeleton.this.registerUpdateHandler(new IUpdateHandler() {
						
						@Override
						public void reset() {
						}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							if(body.getLinearVelocity().y != 0) {
								if(isAnimationRunning()) {					
									stopAnimation();
									setCurrentTileIndex(4);
								}
							} else {
								if(!isAnimationRunning() && !isPaused) {
									if(dir == 1) Skeleton.this.setFlippedHorizontal(true);
									
									if(!player.dead) {
										if(ResourcesManager.getInstance().boss2_plant_music != null) {
											ResourcesManager.getInstance().boss2_plant_music.play();
										}
										if ( ResourcesManager.getInstance().boss2_walk_music != null) {
											ResourcesManager.getInstance().boss2_walk_music.play();						
										}
									}					
									animate(dur);
								}
							}						
						}
					});
					Skeleton.this.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
						boolean flip = false;						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if(!player.dead) {
								pTimerHandler.setTimerSeconds(3.5f);
								if(player.getX() < Skeleton.this.getX()) {
									dir = -1;
								} else {
									dir = 1;
									Skeleton.this.setFlippedHorizontal(true);
								}		
								stopAnimation();
								isPaused = true;
								setCurrentTileIndex(4);
								if ( ResourcesManager.getInstance().boss2_walk_music != null) {
									ResourcesManager.getInstance().boss2_walk_music.stop();					
								}
								if(ResourcesManager.getInstance().boss2_start_attack_music != null) {
									ResourcesManager.getInstance().boss2_start_attack_music.play();
								}
								body.setLinearVelocity(dir * 0.001f, 0);
								Skeleton.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
									
									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										if(ResourcesManager.getInstance().boss2_jump_music != null) {
											ResourcesManager.getInstance().boss2_jump_music.play();
										}
										body.setLinearVelocity(dir * 8, 26f);
										isPaused = false;
									}
								}));
							}
						}
					}));
					break;	
				// Type 5 walks left at 8 m/s and keeps whatever vertical velocity the body has,
				// with a looping sound.
				case 5:
					life = 8;
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss5_sound_music;						
					if ( ResourcesManager.getInstance().boss5_sound_music != null) {
						ResourcesManager.getInstance().boss5_sound_music.setLooping(true);
						ResourcesManager.getInstance().boss5_sound_music.play();						
					}
										
					dur = new long[] {60, 60, 60, 60, 60 };
					body.setLinearVelocity(new Vector2(-8, body.getLinearVelocity().y));
					Skeleton.this.animate(dur);					
					break;
				// Type 6 swoops back and forth along a nine-point arc built from its current
				// position.
				case 6:
					life = 8;
					dur = new long[] {80, 80, 80, 80 };
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss6_sound_music;						

					// The arc covers 700 px in x and has its largest y offset, 350 px, at the
					// middle point.
					float x = Skeleton.this.getX(),  y = Skeleton.this.getY();
					final PathModifier.Path path = new PathModifier.Path(9).to(x, y)
							.to(x - 50, y - 100)
							.to(x - 100, y - 200)
							.to(x - 200, y - 300)
							.to(x - 350, y - 350)
							.to(x - 500, y - 300)
							.to(x - 600, y - 200)
							.to(x - 650, y - 100)
							.to(x - 700, y);
					// Same arc, traversed in the opposite direction
					final PathModifier.Path path2 = new PathModifier.Path(path.getSize());
					// Indices 8 down to 0 match the nine points added above, so path2 ends where
					// path starts.
					for(int i = 8; i >= 0; i--) {
						path2.to(path.getCoordinatesX()[i], path.getCoordinatesY()[i]); 					
					}
					
					// Each loop waits 4 s and starts a 2 s swoop along path, then waits 4 s and
					// starts a 2 s swoop back along path2. The swoops run alongside the following
					// delay, so one starts every 4 s and a full cycle takes 8 s. No swoop starts
					// while the player is dead.
					Skeleton.this.registerEntityModifier(
							new LoopEntityModifier(
									new SequenceEntityModifier(
											new DelayModifier(4, new IEntityModifier.IEntityModifierListener() {
												
												@Override
												public void onModifierStarted(			
														IModifier<IEntity> pModifier,
														IEntity pItem) {
												}
												
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													if(!player.dead) {
														Skeleton.this.registerEntityModifier(new PathModifier(2f, path, new IEntityModifier.IEntityModifierListener() {
															
															@Override
															public void onModifierStarted(
																	IModifier<IEntity> pModifier,
																	IEntity pItem) {
																if (ResourcesManager.getInstance().boss6_sound_music != null) {
																	ResourcesManager.getInstance().boss6_sound_music.play();
																}
															}
															
															@Override
															public void onModifierFinished(
																	IModifier<IEntity> pModifier,
																	IEntity pItem) {
																body.setLinearVelocity(0.001f, 0);
															}
														}));
													}
												}
											}),
											new DelayModifier(4, new IEntityModifier.IEntityModifierListener() {
												
												@Override
												public void onModifierStarted(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													
												}
												
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													if(!player.dead) {
													Skeleton.this.registerEntityModifier(new PathModifier(2f, path2, new IEntityModifier.IEntityModifierListener() {
														
														@Override
														public void onModifierStarted(
																IModifier<IEntity> pModifier,
																IEntity pItem) {
															if (ResourcesManager.getInstance().boss6_sound_music != null) {
																ResourcesManager.getInstance().boss6_sound_music.play();
															}
														}
														
														@Override
														public void onModifierFinished(
																IModifier<IEntity> pModifier,
																IEntity pItem) {
															body.setLinearVelocity(-0.001f, 0);
														}
													}));
													}
												}
											})
											)));
					Skeleton.this.registerUpdateHandler(new IUpdateHandler() {
						
						@Override
						public void reset() {
							
						}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// Keep the body in sync with the sprite moved by the path modifiers
							if(!Skeleton.this.isDead()) {
								// The isDead check stops the copy once setDead has run; positions
								// are divided by 32 to go from pixels to metres.
								body.setTransform(Skeleton.this.getX()/32, Skeleton.this.getY() / 32, 0);
							}
						}
					});
	
					
					Skeleton.this.animate(dur);					
					break;
				// Type 7 throws one bone 1.5 s in and then one every 4 s while the player lives.
				case 7:
					dur = new long[] {160, 160 };
					Skeleton.this.animate(dur);
					life = 8;
					Skeleton.this.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if(!player.dead) {
								pTimerHandler.setTimerSeconds(4f);
								throwBone();							
							}
						}
					}));
					break;
				case 8:
					dur = new long[] {160, 160 };
					Skeleton.this.animate(dur);
					life = 10;
					// Type 8 starts a burst 1.5 s in and then every 4.8 s; each burst loops a 0.8
					// s delay three times and throws a bone as each run starts, so three bones go
					// out 0.8 s apart.
					Skeleton.this.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if(!player.dead) {
								pTimerHandler.setTimerSeconds(4.8f);
								Skeleton.this.registerEntityModifier(
										new LoopEntityModifier(
												new DelayModifier(0.8f,
														new IEntityModifier.IEntityModifierListener() {
													
													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														throwBone();
													}
													
													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
													}
												})
												, 3)
										);
							}
						}
					}));
					break;
				}			
			}
		}));	
	}
	
	
	abstract public void throwBone();
	
	/**
	 * Collision handling in the base class runs first; life drops by 1 only when not protected.
	 * Example: type 1 with protect false dies on its 7th hit.
	 */
	@Override
	public  void ManageCollision() {
		super.ManageCollision();
		if(!isProtected)
		decreaseLife(1);
		
		if(life <= 0) {
			skeltonDie();
		} else if(protect) {
			isProtected = true;
			this.registerEntityModifier(
							new LoopEntityModifier(
									new SequenceEntityModifier(
											new AlphaModifier(0.1f, 1, 0),
											new AlphaModifier(0.1f, 0, 1)),5, 
											new IEntityModifier.IEntityModifierListener() {
						
												@Override
												public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
												}
										
												@Override
												public void onModifierFinished(			
																IModifier<IEntity> pModifier,
																IEntity pItem) {
													isProtected = false;
												}
											}
									)
						);
		}
	}

	/**
	 * Stops the fight, plays the death frames and calls onDie when they end.
	 */
	private void skeltonDie() {
		if(ResourcesManager.getInstance().bossFightSound != null) {
			ResourcesManager.getInstance().bossFightSound.pause();
		}
		
		if(type == 1 || type == 2) {
			if (ResourcesManager.getInstance().boss1_walk_music != null)
				ResourcesManager.getInstance().boss1_walk_music.stop();	
			dieDurations = new long[] {0, 0, 0, 0, 0,150, 150, 150, 150, 2000 };
		} 
		else if(type == 3 || type == 4 ) {
			// The stop is wrapped so that a missing or failing sound cannot stop the death
			// sequence.
			try {
				ResourcesManager.getInstance().boss2_walk_music.stop();	
			}
			catch(Exception ex) {
				
			}
			dieDurations = new long[] {0, 0, 0, 0, 0,150, 150,  2000 };			
		} else if(type == 5 || type == 6) {
			// Types 5 and 6 switch back to a dynamic body so the physics world moves the corpse
			// again.
			body.setType(BodyType.DynamicBody);	
			dieDurations = new long[] {0, 0, 0, 0, 0,150, 150,  2000 };						
		} else if(type == 7 || type == 8) {
			// Zero-length frames are passed over, so each death animation really starts at frame
			// 5, or frame 8 for types 7 and 8. Example: type 1 shows frames 5 to 8 for 150 ms each
			// and holds frame 9 for 2 s, so onDie runs after about 2.6 s.
			dieDurations = new long[] {0, 0, 0, 0, 0,0, 0, 0,150, 150,150, 150, 2000 };						
		}
			
		setDead();
		// Horizontal motion stops but vertical motion is kept, so a falling boss keeps falling.
		body.setLinearVelocity(0, body.getLinearVelocity().y);
		// Clearing modifiers and handlers ends every attack loop, the type 6 position sync and any
		// blink. Alpha is reset because a blink cut off halfway could leave the sprite
		// transparent.
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
		setAlpha(1);
		gameScene.pauseTime = true;
		stopAnimation();
		// Plays the death frames once without looping, and the listener hands over to onDie when
		// they finish.
		this.animate(dieDurations, false, new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				onDie();
			}
		});
	}

	
	
}
