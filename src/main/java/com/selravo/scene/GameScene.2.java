package com.selravo.scene;

import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.google.android.gms.games.Games;
import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.extras.LevelCompleteWindow;
import com.selravo.extras.ParallaxLayer;
import com.selravo.manager.ResourcesManager;
import com.selravo.object.BlockBase;
import com.selravo.object.BlockBonus;
import com.selravo.object.DestroyableBlock;
import com.selravo.object.MovingPlatform;
import com.selravo.object.MultiplePlatformsController;
import com.selravo.object.MultipleVerticalPlatform;
import com.selravo.object.Physics;
import com.selravo.object.PlatformMotor;
import com.selravo.object.PlatformMotorBig;
import com.selravo.object.Platform_ZigZag;
import com.selravo.object.Player;
import com.selravo.object.StandDestroyableBlock;
import com.selravo.object.Trampoline;
import com.selravo.object.bonus.Coin;
import com.selravo.object.bonus.CoinBlock;
import com.selravo.object.bonus.Diamond;
import com.selravo.object.bonus.Flower_shot;
import com.selravo.object.bonus.Mushroom;
import com.selravo.object.bonus.Star;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene

{
	/**
	 * PhysicsFactory.createFixtureDef takes density, elasticity, friction, sensor flag, category
	 * bits, mask bits and group index. Two fixtures collide only when each one's category is in
	 * the other's mask. These defs are shared by every body built from them, so changing a field
	 * affects all later bodies.
	 */
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)1, (short)1006, (short)0);
	public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)1, (short)418, (short)0);
	public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0, 0, false, (short)1, (short)418, (short)0);
	public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)1, (short)1006, (short)0);
	public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 1f, false, (short)2, (short)1995, (short)0);
	public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)2, (short)130, (short)0);
	public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1, 0f, false, (short)16, (short)172, (short)0);
	/**
	 * A sensor reports contacts without pushing bodies apart.
	 */
	public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f, true, (short)128, (short)1, (short)0);
	public TMXTiledMap mTMXTiledMap;
	private PhysicsWorld physicsWorld;
	private float cloudsFallX,cloudsFallFinishX,maxXBounds,maxXBounds2,pipeStartX,pipeEndX,pipeEndY,pipeEnterX;
	private BlockBase[][] blocksArray;
	public Player player;
	public Entity bonusBackEntity;
	private Entity behindTMXMap;
	private Text scoreText;
	private boolean showHiddenBlocks=false,canDestroyBlock=true,canEnterPipe=false,pipeTypeDownArrowEnter,isWaterBonus=false,touchingPipeRect1=false,
			touchingPipeRect2=false;
	private int maximum_score=1000,time=400,currentLevel,score=0,bulletCount=0;
	private ArrayList<BlockBonus>hiddenBlocksArray=new ArrayList<BlockBonus>();
	private ArrayList<Integer>hiddenBlocksRows=new ArrayList<Integer>(),hiddenBlocksCols=new ArrayList<Integer>();
	public int hiddenBlocksFound=0,blockDestroyed=0,enemiesKilled=0,coinsCollected =0;
	SharedPreferences prefsGP;
	private SharedPreferences prefs;
	public boolean levelFinished=false,underground_level,pauseTime=false;
	private LevelCompleteWindow levelCompleteWindow;
	public int bonusType=-1;
	public Music music;
	private boolean collidedWithTrap=false;
	/**
	 * Builds the level from tmx/level<id>.tmx. behindTMXMap is attached before the map, so items
	 * put there draw under the tiles.
	 */
	private void loadLevel(int levelId)
	{
		behindTMXMap=new Entity();
		try {
			// Loads Tiles from Assets
			TMXLoader tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new org.andengine.extension.tmx.TMXLoader.ITMXTilePropertiesListener() {
				@Override
				public void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties) {}
			});
			
			mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + levelId + ".tmx"); 
			
			mTMXTiledMap.setOffsetCenter(0f, 0f);
		} catch (TMXLoadException e) {
			Debug.e(e);
		}
		createBackground();
		attachChild(behindTMXMap);
		attachChild(mTMXTiledMap);
		int[] rowsColumns={mTMXTiledMap.getTileRows(),mTMXTiledMap.getTileColumns()};
		// Same as new BlockBase[rows][cols], indexed [row][col], with row counted down from the
		// top of the TMX map. Every cell starts null until a block claims it. A destroyed block
		// reads a null cell as open space when deciding whether to add an enemy obstacle.
		blocksArray = (BlockBase[][])Array.newInstance(BlockBase.class, rowsColumns);
		camera.setBounds(0, 0, mTMXTiledMap.getTileColumns()*mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
		maxXBounds = camera.getBoundsXMax();
		resourcesManager.maxXBounds=maxXBounds;
		camera.setBoundsEnabled(true);
		
		final ArrayList<TMXObjectGroup> objectGroups = mTMXTiledMap.getTMXObjectGroups();
		// A single trap fixture def serves every trap in the level.
		final FixtureDef trapFixture = PhysicsFactory.createFixtureDef(0, 0.0f, 0.5f);
		for(final TMXObjectGroup objectGroup : objectGroups)
		{
			final ArrayList<TMXObject> objects = objectGroup.getTMXObjects();
			if(objectGroup.getName().equals("physics"))
			{
				for(final TMXObject object : objects)
				{
					Physics.createBody(object,physicsWorld,PHYSICS_FIXTURE_DEF,PHYSICS_SLOPINGFIXTURE_DEF);
					// Two 4x32 posts tagged enemy_obstacle stand on the top edge of each physics
					// object, 2 px outside its left and right ends.
					Body body1=PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth() + 2, 704-object.getY() + 16, 4,32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					body1.setUserData("enemy_obstacle");
					body1=PhysicsFactory.createBoxBody(physicsWorld,object.getX() - 2, 704-object.getY()+16, 4,32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					body1.setUserData("enemy_obstacle");
				}
			}
			else if(objectGroup.getName().equals("coins"))
			{
				int coin_count=-1;
				for(final TMXObject object : objects)
				{
					maximum_score+=50;
					coin_count+=1;
					// Each coin raises maximum_score by 50, the same amount awarded on pickup. The
					// last argument alternates true and false from coin to coin.
					Coin c=new Coin(object.getX()+0,704-object.getY(),resourcesManager.coin_region, vbom,coin_count%2==0)
					{
						boolean collided=false;
						@Override
						public void Collided() {
							// A coin is not collected while it is culled by the camera.
							if(isCulled(camera))
								return;
							if(!collided && player.collidesWith(this) && !player.dead)
							{
								collidedStart();
								collided=true;
								if(resourcesManager.coin_sound!=null)
									resourcesManager.coin_sound.play();
								addToScore(50);
							}
						}
					};
					attachChild(c);
				}
			}
			else if(objectGroup.getName().equals("hidden_bonus_level"))
			{
				for(final TMXObject object : objects)
				{
					TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					// More than two properties on any object in this group marks the whole level
					// as underground.
					if(props.size()>2)
					{
						Log.e("b","aa");
						underground_level=true;
					}
					if(props.size() == 0)
					{
						continue;
					}
					if(props.get(0).getValue().equals("isHiddenBonus"))
					{
						// This is read before the bounds change below, so maxXBounds2 is the
						// full-map right edge minus 32.
						maxXBounds2=camera.getBoundsXMax()-32;
						if(resourcesManager.checkpointReached)
						{
							// With a checkpoint reached, the left bound already current is kept;
							// otherwise it starts at 0. The right bound becomes this object's x,
							// which hides the bonus area beyond it.
							camera.setBounds(camera.getBoundsXMin(), 0, object.getX(), camera.getBoundsYMax());
						}
						else
							camera.setBounds(0, 0, object.getX(), camera.getBoundsYMax());
						// An isHiddenBonus object must carry at least two properties, or get(1)
						// throws.
						if(props.get(1).getValue().equals("under"))
						{
							bonusType=0;
							ParallaxLayer mParallaxLayer=new ParallaxLayer(
									camera,true,mTMXTiledMap.getTileColumns()*32-object.getX(),true);
							Sprite s=new Sprite(600, 352, 1200, 704, ResourcesManager.getInstance().background_under_bonus, vbom);
							s.setX(object.getX()+600);
							mParallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-2.0f, s,true,1));

							bonusBackEntity.attachChild(mParallaxLayer);
						}
						else if(props.get(1).getValue().equals("cloud"))
						{
							bonusType=1;
							Rectangle r=new Rectangle(object.getX()+(maxXBounds-object.getX())/2, 350, maxXBounds-object.getX(), 800,vbom);
							bonusBackEntity.attachChild(r);
							r.setCullingEnabled(true);
							r.setColor(0.20392157f, 0.7372549f, 0.93333334f);
							// One cloud per full 500 px of bonus width. From x=3200 to an edge at
							// 4800 this gives 3 clouds, at 3700, 4200 and 4700. maxXBounds is
							// still the full map edge here.
							int cnt=(int)((maxXBounds-object.getX())/500);
							Random rand=new Random();
							for(int i=0;i<cnt;i++)
							{
								TiledSprite t=new TiledSprite(object.getX()+500*(i+1), 400+rand.nextInt(200), resourcesManager.clouds_bonus_region, vbom);
								bonusBackEntity.attachChild(t);
								t.setCurrentTileIndex(rand.nextInt(2));
								t.setCullingEnabled(true);
							}
						}
						if(props.get(1).getValue().equals("water"))
						{
							bonusType=2;
							isWaterBonus=true;
							resourcesManager.sea_back_region.setTextureSize(maxXBounds-object.getX(), 512);
							Sprite s=new Sprite(object.getX()+(maxXBounds-object.getX())/2, 350, maxXBounds-object.getX(), 720, resourcesManager.sea_back_region, vbom);
							bonusBackEntity.attachChild(s);
						}
						// From here on, maxXBounds is the main area's right edge, which the
						// balloon and cloud exits read.
						maxXBounds=object.getX();
						resourcesManager.maxXBounds=maxXBounds;
						continue;
					}
					if(props.get(0).getValue().equals("enter"))
					{
						pipeStartX=object.getX();
						Rectangle rect1=new Rectangle(object.getX(), 704-object.getY(), 2, 10,vbom)
						{
							@Override
							protected void onManagedUpdate(
									float pSecondsElapsed) {
								super.onManagedUpdate(pSecondsElapsed);
								if(player.collidesWith(this) && !player.dead)
								{
									if(Math.abs(player.getX()-getX())<20)
									{
										// canEnterPipe is shared by the enter and exit rectangles.
										// Each rectangle keeps its own touching flag and clears
										// canEnterPipe only when the other is not touched, so
										// leaving one cannot cancel the other. Being within 20 px
										// sideways counts as standing at the pipe.
										if(!canEnterPipe)
										{
											// True for this rectangle; the exit rectangle sets it
											// false.
											pipeTypeDownArrowEnter=true;
											canEnterPipe=true;
											touchingPipeRect1=true;
										}
									}
									else
									{
										touchingPipeRect1=false;
										if(canEnterPipe && !touchingPipeRect2)
										{
											canEnterPipe=false;
										}
									}
								}
								else
								{
									touchingPipeRect1=false;
									if(canEnterPipe && !touchingPipeRect2)
									{
										canEnterPipe=false;
									}
								}
							}
						};
						rect1.setVisible(false);
						attachChild(rect1);
						continue;
					}
					if(props.get(0).getValue().equals("spawn"))
					{
						pipeEndX=object.getX();
						pipeEndY=object.getY();
						continue;
					}
					if(props.get(0).getValue().equals("fall"))
					{
						pipeEnterX=object.getX();
						continue;
					}
					if(props.get(0).getValue().equals("clouds_finish"))
					{
						cloudsFallFinishX=object.getX();
						continue;
					}
					if(props.get(0).getValue().equals("exit"))
					{
						Rectangle rect2=new Rectangle(object.getX(), 704-object.getY(), 2, 10,vbom)
						{
							@Override
							protected void onManagedUpdate(
									float pSecondsElapsed) {
								super.onManagedUpdate(pSecondsElapsed);
								if(player.collidesWith(this) && !player.dead)
								{
									if(Math.abs(player.getX()-getX())<20)
									{
										if(!canEnterPipe)
										{
											pipeTypeDownArrowEnter=false;
											canEnterPipe=true;
											touchingPipeRect2=true;
										}
									}
									else
									{
										touchingPipeRect2=false;
										if(canEnterPipe && !touchingPipeRect1)
										{
											canEnterPipe=false;
										}									
									}
								}
								else
								{
									touchingPipeRect2=false;
									if(canEnterPipe && !touchingPipeRect1)
									{
										canEnterPipe=false;
									}								
								}
							}
						};
						rect2.setVisible(false);
						attachChild(rect2);
						continue;
					}
					if(props.get(0).getValue().equals("clouds_exit"))
					{
						Rectangle r=new Rectangle(object.getX()+object.getWidth()/2, 704-object.getY(), object.getWidth(), 10,vbom)
						{
							@Override
							protected void onManagedUpdate(
									float pSecondsElapsed) {
								super.onManagedUpdate(pSecondsElapsed);
								if(player.collidesWith(this))
								{
									player.animateExitClouds(cloudsFallFinishX,800, maxXBounds);
								}
							}
						};
						r.setVisible(false);
						attachChild(r);
						continue;
					}
					if(props.get(0).getValue().equals("clouds_enter"))
					{
						cloudsFallX=object.getX();
						continue;
					}
				}
			}
			else if(objectGroup.getName().equals("checkpoint"))
			{
				for(final TMXObject object : objects)
				{
					// At 10 px wide and 800 px tall, centred at half the camera height, the
					// rectangle is crossed at any player height.
					final Rectangle flag1=new Rectangle(object.getX(),camera.getHeight()/2,10,800,vbom);
					flag1.registerUpdateHandler(new IUpdateHandler()
					{
						boolean collided=false;
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// checkpointReached lives in ResourcesManager, so it outlasts this
							// scene. The local flag stops repeats within the scene.
							if(!resourcesManager.checkpointReached && !collided && flag1.collidesWith(player) && !player.dead)
							{
								// Stored in physics units (pixels / 32), since the restore passes
								// them straight to setTransform. Y adds half the player height so
								// the player respawns standing at the object's level.
								resourcesManager.checkpointPositionX=flag1.getX()/32;
								resourcesManager.checkpointPositionY=(704-object.getY()+player.getHeight()/2)/32;
								resourcesManager.checkpointReached=true;
								resourcesManager.timeCheckpoint=time;
								resourcesManager.score=score;
								// The coin count is committed to preferences at the checkpoint,
								// next to the time and score kept in ResourcesManager.
								prefsGP.edit().putInt("coinsCollectedGP",coinsCollected).commit();
								collided=true;
							}
						}
						@Override
						public void reset() {
						}
					});
					flag1.setVisible(false);
					attachChild(flag1);
				}
			}
			else if(objectGroup.getName().equals("stand_destroy_blocks"))
			{
				for(final TMXObject object : objects)
				{
					// Grid cell from the TMX pixel position: an object at x=96, y=160 gives column
					// 2, row 4. Each block fills a 2x2 group of cells. Positions below 32 give
					// index -1, and the last row and column must leave room for the +1 cell, or
					// the array store throws.
					int rowArray=(int) (object.getY()/32-1);
					final int colArray=(int) (object.getX()/32-1);
					StandDestroyableBlock b=new StandDestroyableBlock(object.getX()+0,704-object.getY(),resourcesManager.stand_destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched=false,canCoin=true,lastCoin=false;
						private float y=getY();
						private boolean released=false;
						@Override
						public void Collided() {
							if(player.collidesWith(this) && !player.dead)
							{	
								if((player.getY()>getY()+getHeight() && Math.abs(player.getX()-getX())<player.getWidth()/2+2))
								{
									afterCollision(GameScene.this);
									released=true;
								}
							}
						}
					};
					// All four cells refer to the same block.
					blocksArray[rowArray][colArray]=b;
					blocksArray[rowArray][colArray+1]=b;
					blocksArray[rowArray+1][colArray]=b;
					blocksArray[rowArray+1][colArray+1]=b;
					b.rowArray=rowArray;
					b.colArray=colArray;
					attachChild(b);
				}
			}
			else if(objectGroup.getName().equals("destroyable_blocks"))
			{
				for(final TMXObject object : objects)
				{
					int rowArray=(int) (object.getY()/32-1);
					final int colArray=(int) (object.getX()/32-1);
					final TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					DestroyableBlock b=new DestroyableBlock(object.getX()+0,704-object.getY(),resourcesManager.destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched=false,canCoin=true,lastCoin=false;
						private float y=getY();
						@Override
						public void Collided() {
							if(isCulled(camera))
								return;
							if(canDestroyBlock)
							{
								// Passes only for an untouched block resting at its starting y,
								// with playerState 0 or above. A block still moving from an
								// earlier hit ignores new hits.
								if((player.playerState>0 && !touched && getY()==y) || (player.playerState==0 && !touched && getY()==y))
								{
									// A hit from below. Box2D y points up, so a y velocity of 0 or
									// more means rising or still. The player centre must be under
									// the block centre and within half the block width sideways.
									if(player.collidesWith(this) && player.getBody().getLinearVelocity().y>=0 && player.getY()<getY() &&
											Math.abs(player.getX()-getX())<getWidth()/2  && !player.dead)
									{
										final TMXProperties<TMXObjectProperty> props2=object.getTMXObjectProperties();
										// This flag is shared by every block; while it is false,
										// no block reacts until it is set true again.
										canDestroyBlock=false;
										if(player.playerState>0 && props2.size()==1)
										{
											touched=true;
										}
										if(props2.size()>1)
										{
											if(props2.get(1).getValue().equals("coin"))
											{
												// canCoin stays true until the 3 s timer registered
												// below fires, and each hit in that window pays a
												// coin. The first hit after it shows the used tile
												// and pays one last coin, guarded by lastCoin.
												if(canCoin)
												{
													if(resourcesManager.hitblock_sound!=null)
														resourcesManager.hitblock_sound.play();
													coinsCollected+=1;
													addToCoin();
													registerUpdateHandler(new TimerHandler(0.1f,new ITimerCallback() 
													{
												          public void onTimePassed(final TimerHandler pTimerHandler) 
												          {
												        	  if(resourcesManager.coin_sound!=null)
												        		  resourcesManager.coin_sound.play();
												          }
												    }));
													CoinBlock c=new CoinBlock(getX(),getY()+getHeight()/2+20+resourcesManager.coin_region.getHeight()/2,resourcesManager.coin_region, vbom);
													GameScene.this.attachChild(c);
													addToScore(50);
												}
												else
												{
													// (type+1)*3-2 equals type*3+1, the same used face
													// set when a content block is spent; for type 2 that
													// is tile 7.
													setCurrentTileIndex((type+1)*3-2);
													touched=true;
													if(!lastCoin)
													{
														coinsCollected+=1;
														addToCoin();
														if(resourcesManager.hitblock_sound!=null)
															resourcesManager.hitblock_sound.play();
														registerUpdateHandler(new TimerHandler(0.1f,new ITimerCallback() 
														{
													          public void onTimePassed(final TimerHandler pTimerHandler) 
													          {
													        	  if(resourcesManager.coin_sound!=null)
													        		  resourcesManager.coin_sound.play();
													          }
													    }));
														CoinBlock c=new CoinBlock(getX(),getY()+getHeight()/2+20+resourcesManager.coin_region.getHeight()/2,resourcesManager.coin_region, vbom);
														GameScene.this.attachChild(c);
														addToScore(50);
														lastCoin=true;
													}
												}
											}
											else
											{
												if(resourcesManager.hitblock_sound!=null)
													resourcesManager.hitblock_sound.play();
												if(props2.get(1).getValue().equals("star"))
												{
													if(resourcesManager.bonus_sound!=null)
														resourcesManager.bonus_sound.play();
													Star s=new Star(getX()+1,11+getY(),resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0f, false, (short)4, (short)129, (short)0))
													{
														boolean collided=false;
														@Override
														public void Collided() {
															if(!collided && player.collidesWith(this) && !player.dead)
															{
																collidedStart();
																collided=true;
																addToScore(250);
																player.setProtectedByStar(50);
															}
														}
													};
													behindTMXMap.attachChild(s);
												}
												else if(props2.get(1).getValue().equals("diamond"))
												{
													if(resourcesManager.bonus_sound!=null)
														resourcesManager.bonus_sound.play();
													Diamond s=new Diamond(getX()+1,getY()+getHeight()/2+20,resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0.6f, 0f, false, (short)4, (short)129, (short)0))
													{
														boolean collided=false;
														@Override
														public void Collided() {
															if(!collided && player.collidesWith(this) && !player.dead)
															{
																collidedStart();
																collided=true;
																if(resourcesManager.bonus_sound!=null)
																	resourcesManager.bonus_sound.play();
																addToScore(350);
															}
														}
													};
													GameScene.this.attachChild(s);
												}
												else if(props2.get(1).getValue().equals("mush"))
												{
													if(resourcesManager.mushroom_appear_sound!=null)
														resourcesManager.mushroom_appear_sound.play();
													if(player.playerState==0)
													{
														Mushroom m=new Mushroom(getX(),getY()+10,resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)4, (short)129, (short)0))
														{
															boolean collided=false;
															@Override
															public void Collided() {
																if(!collided && player.collidesWith(this) && !player.dead)
																{
																	collidedStart();
																	collided=true;
																	player.increasePlayerState(1);
																	changeBullets(10);
																	addToScore(100);
																}
															}
														};
														behindTMXMap.attachChild(m);
													}
													else
													{
														Flower_shot f=new Flower_shot(getX(),11+getY(),resourcesManager.flower_shot_region, vbom)
														{
															boolean collided=false;
															@Override
															public void Collided() {
																if(!collided && player.collidesWith(this) && !player.dead)
																{
																	if(player.getY()>=getY()
																	 && player.getX()+10>getX()-getWidth()/2 && player.getX()-10<getX()+getWidth()/2)
																	{
																		collidedStart();
																		collided=true;
																		if(player.playerState==0)
																			player.increasePlayerState(1);
																		else if(player.playerState>0)
																			player.increasePlayerState(2);
																		player.startAnimation();
																		changeBullets(10);
																		addToScore(100);
																	}
																}
															}
														};
														behindTMXMap.attachChild(f);
													}
												}
												else if(props2.get(1).getValue().equals("baloon"))
												{
													final Sprite baloon=new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
													baloon.setScaleCenterY(0f);
													if(resourcesManager.baloon_sound!=null)
														resourcesManager.baloon_sound.play();
													baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY()+160,new IEntityModifier.IEntityModifierListener()
													{
														@Override
														public void onModifierStarted(
																IModifier<IEntity> pModifier,
																IEntity pItem) {
														}

														@Override
														public void onModifierFinished(
																IModifier<IEntity> pModifier,
																IEntity pItem) {
															baloon.registerUpdateHandler(new IUpdateHandler()
															{
																boolean collided=false;
																@Override
																public void onUpdate(float pSecondsElapsed) {
																	if(!collided && baloon.collidesWith(player) &&
																			player.getY()>baloon.getY()-baloon.getHeight()/2 && !player.dead)
																	{
																		collided=true;
																		Log.e("aa","balon");
																		baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
																		player.animateBaloon(baloon, 2, cloudsFallX,500, maxXBounds,maxXBounds2);
																	}
																}
																@Override
																public void reset() {
																}
															});
														}
													}));
													baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f,0.95f,1.05f),new ScaleModifier(1f,1.05f,0.95f))));
													GameScene.this.attachChild(baloon);
												}
											}
										}
										if(props2.size()>1)
										{
											if(props2.get(1).getValue().equals("coin"))
											{
												afterCollision(false);
												registerUpdateHandler(new TimerHandler(3f,new ITimerCallback() 
												{
											          public void onTimePassed(final TimerHandler pTimerHandler) 
											          {
											        	  canCoin=false;
											          }
											    }));
											}
											else
											{
												touched=true;
												afterCollision(false);
												setCurrentTileIndex(type*3+1);
											}
										}
										else if(player.playerState>0)
										{
											blockDestroyed+=1;
											addToScore(10);
											afterCollision(true);
											if(resourcesManager.block_destroyed_sound!=null)
												resourcesManager.block_destroyed_sound.play();
											animateDestoryElements(getX(), getY(), type);
											editLineBodies(this, false);
											// Keeps the index rowArray-2 at 0 or above.
											if(rowArray>1)
											{
												// open space above the destroyed block: keep enemies from walking into it
												if(blocksArray[rowArray-2][colArray]==null)
												{
													Body b=PhysicsFactory.createBoxBody(physicsWorld, getX(), 16+(getY()+getWidth()/2), 64,32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
													b.setUserData("enemy_obstacle");
												}
											}
										}
										else
										{
											if(resourcesManager.hitblock_sound!=null)
												resourcesManager.hitblock_sound.play();
											afterCollision(false);
										}
									}
								}
							}
						}
					};
					// The first property is the tile type and must parse as an integer, or
					// parseInt throws. A second property, when present, names the content.
					if(props.size()>0)
						b.type=Integer.parseInt(props.get(0).getValue());
					else
						b.type=0;
					if(props.size()>1)
					{
						b.setZIndex(2);
						if(props.get(1).getValue().equals("coin"))
							maximum_score+=500;
						else if(props.get(1).getValue().equals("star"))
							maximum_score+=250;
						else if(props.get(1).getValue().equals("diamond"))
							maximum_score+=350;
						else if(props.get(1).getValue().equals("mush"))
							maximum_score+=100;
					}
					else
						b.setZIndex(1);
					// (type+1)*3-3 equals type*3, the first of the three tiles each type owns;
					// type 2 starts at tile 6.
					b.setCurrentTileIndex((b.type+1)*3-3);
					blocksArray[rowArray][colArray]=b;
					blocksArray[rowArray][colArray+1]=b;
					blocksArray[rowArray+1][colArray]=b;
					blocksArray[rowArray+1][colArray+1]=b;
					b.rowArray=rowArray;
					b.colArray=colArray;
					attachChild(b);
				}
			}
			else if(objectGroup.getName().equals("bonus_blocks"))
			{
				for(final TMXObject object : objects)
				{
					int rowArray=(int) (object.getY()/32-1);
					final int colArray=(int) (object.getX()/32-1);
					BlockBonus b=new BlockBonus(object.getX()+0,704-object.getY(),resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched=false;
						@Override
						public void Collided() {
							if(isCulled(camera))
								return;
							if(canDestroyBlock && !touched)
							{
								if(player.collidesWith(this) && player.getBody().getLinearVelocity().y>=0 && player.getY()<getY() &&
									Math.abs(player.getX()-getX())<getWidth()/2 && !player.dead)
								{
									touched=true;
									canDestroyBlock=false;
									final TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
									if(props.size()!=0)
									{
										if(props.get(0).getValue().equals("coin"))
										{
											coinsCollected+=1;
											addToCoin();
											if(resourcesManager.hitblock_sound!=null)
												resourcesManager.hitblock_sound.play();
											registerUpdateHandler(new TimerHandler(0.1f,new ITimerCallback() 
											{
										          public void onTimePassed(final TimerHandler pTimerHandler) 
										          {
										        	  if(resourcesManager.coin_sound!=null)
										        		  resourcesManager.coin_sound.play();
										          }
										    }));
											CoinBlock c=new CoinBlock(getX(),getY()+getHeight()/2+20+resourcesManager.coin_region.getHeight()/2,resourcesManager.coin_region, vbom);
											GameScene.this.attachChild(c);
											addToScore(50);
										}
										else
										{
											if(resourcesManager.hitblock_sound!=null)
												resourcesManager.hitblock_sound.play();
											if(props.get(0).getValue().equals("star"))
											{
												if(resourcesManager.bonus_sound!=null)
													resourcesManager.bonus_sound.play();
												Star s=new Star(getX()+1,getY()+11,resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0f, false, (short)4, (short)129, (short)0))
												{
													boolean collided=false;
													@Override
													public void Collided() {
														if(!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															collided=true;
															addToScore(250);
															player.setProtectedByStar(50);
														}
													}
												};
												behindTMXMap.attachChild(s);
											}
											else if(props.get(0).getValue().equals("diamond"))
											{
												if(resourcesManager.bonus_sound!=null)
													resourcesManager.bonus_sound.play();
												Diamond s=new Diamond(getX()+1,getY()+getHeight()/2+20,resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0.6f, 0f, false, (short)4, (short)129, (short)0))
												{
													boolean collided=false;
													@Override
													public void Collided() {
														if(!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															collided=true;
															if(resourcesManager.bonus_sound!=null)
																resourcesManager.bonus_sound.play();
															addToScore(350);
														}
													}
												};
												GameScene.this.attachChild(s);
											}
											else if(props.get(0).getValue().equals("mush"))
											{
												if(resourcesManager.mushroom_appear_sound!=null)
													resourcesManager.mushroom_appear_sound.play();
												if(player.playerState==0)
												{
													Mushroom m=new Mushroom(getX(),getY()+10,resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)4, (short)129, (short)0))
													{
														boolean collided=false;
														@Override
														public void Collided() {
															if(!collided && player.collidesWith(this) && !player.dead)
															{
																collidedStart();
																collided=true;
																player.increasePlayerState(1);
																changeBullets(10);
																addToScore(100);
															}
														}
													};
													m.setZIndex(0);
													GameScene.this.attachChild(m);
													GameScene.this.sortChildren();
												}
												else
												{
													Flower_shot f=new Flower_shot(getX(),getY()+11,resourcesManager.flower_shot_region, vbom)
													{
														boolean collided=false;
														@Override
														public void Collided() {
															if(!collided && player.collidesWith(this) && !player.dead)
															{
																if(player.getY()>=getY() && player.getX()+10>getX()-getWidth()/2 && player.getX()-10<getX()+getWidth()/2)
																{
																	collidedStart();
																	collided=true;
																	if(player.playerState==0)
																		player.increasePlayerState(1);
																	else if(player.playerState>0)
																		player.increasePlayerState(2);
																	player.startAnimation();
																	changeBullets(10);
																	addToScore(100);
																}
															}
														}
													};
													behindTMXMap.attachChild(f);
												}
											}
											else if(props.get(0).getValue().equals("baloon"))
											{
												final Sprite baloon=new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
												baloon.setScaleCenterY(0f);
												if(resourcesManager.baloon_sound!=null)
													resourcesManager.baloon_sound.play();
												baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY()+160,new IEntityModifier.IEntityModifierListener()
												{
													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														baloon.registerUpdateHandler(new IUpdateHandler()
														{
															boolean collided=false;
															@Override
															public void onUpdate(float pSecondsElapsed) {
																if(!collided && baloon.collidesWith(player) &&
																		player.getY()>baloon.getY()-baloon.getHeight()/2 && !player.dead)
																{
																	collided=true;
																	Log.e("aa","balon");
																	baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
																	player.animateBaloon(baloon, 2, cloudsFallX,500, maxXBounds,maxXBounds2);
																}
															}
															@Override
															public void reset() {
															}
														});
													}
												}));
												baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f,0.95f,1.05f),new ScaleModifier(1f,1.05f,0.95f))));
												GameScene.this.attachChild(baloon);
											}
										}
									}
									afterCollision();
								}
							}
						}
					};
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					if(props.size()!=0)
					{
						if(props.get(0).getValue().equals("coin"))
							maximum_score+=50;
						else if(props.get(0).getValue().equals("star"))
							maximum_score+=250;
						else if(props.get(0).getValue().equals("diamond"))
							maximum_score+=350;
						else if(props.get(0).getValue().equals("mush"))
							maximum_score+=100;
					}
					b.setZIndex(2);
					blocksArray[rowArray][colArray]=b;
					blocksArray[rowArray][colArray+1]=b;
					blocksArray[rowArray+1][colArray]=b;
					blocksArray[rowArray+1][colArray+1]=b;
					b.rowArray=rowArray;
					b.colArray=colArray;
					attachChild(b);
				}
			}
			else if(objectGroup.getName().equals("hidden_blocks"))
			{
				for(final TMXObject object : objects)
				{
					int rowArray=(int) (object.getY()/32-1);
					final int colArray=(int) (object.getX()/32-1);
					hiddenBlocksCols.add(colArray);
					hiddenBlocksRows.add(rowArray);
					BlockBonus b=new BlockBonus(object.getX()+0,704-object.getY(),resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched=false;
						@Override
						public void Collided() {
							if(isCulled(camera))
								return;
							if(canDestroyBlock && !touched)
							{
								// The player's upper part must be more than 32 px under the block
								// centre, and its centre within 16 px sideways.
								if(player.collidesWith(this) && player.getBody().getLinearVelocity().y>=0 && (player.getY()-player.getHeight()/2+player.getHeight()/3*player.getScaleY())<getY()-32 &&
									Math.abs(player.getX()-getX())<=16 && !player.dead)
								{
									touched=true;
									canDestroyBlock=false;
									// Unless hidden blocks are shown, a hidden block joins
									// blocksArray and the line bodies only once found, so
									// undiscovered cells read as empty.
									if(!showHiddenBlocks)
									{
										blocksArray[rowArray][colArray]=this;
										blocksArray[rowArray][colArray+1]=this;
										blocksArray[rowArray+1][colArray]=this;
										blocksArray[rowArray+1][colArray+1]=this;
										editLineBodies(this, true);
									}
									stopAnimation();
									setCurrentTileIndex(getTileCount()-1);
									setVisible(true);
									final TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
									if(props.size()!=0)
									{
										if(props.get(0).getValue().equals("coin"))
										{
											coinsCollected+=1;
											addToCoin();
											if(resourcesManager.hitblock_sound!=null)
												resourcesManager.hitblock_sound.play();
											registerUpdateHandler(new TimerHandler(0.1f,new ITimerCallback() 
											{
										          public void onTimePassed(final TimerHandler pTimerHandler) 
										          {
										        	  if(resourcesManager.coin_sound!=null)
										        		  resourcesManager.coin_sound.play();
										          }
										    }));
											CoinBlock c=new CoinBlock(getX(),getY()+getHeight()/2+20+resourcesManager.coin_region.getHeight()/2,resourcesManager.coin_region, vbom);
											GameScene.this.attachChild(c);
											addToScore(50);
										}
										else
										{
											resourcesManager.hitblock_sound.play();
											if(props.get(0).getValue().equals("star"))
											{
												if(resourcesManager.bonus_sound!=null)
													resourcesManager.bonus_sound.play();
												Star s=new Star(getX(),getY()+11,resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0f, false, (short)4, (short)129, (short)0))
												{
													boolean collided=false;
													@Override
													public void Collided() {
														if(!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															collided=true;
															addToScore(250);
															player.setProtectedByStar(50);
														}
													}
												};
												behindTMXMap.attachChild(s);
											}
											else if(props.get(0).getValue().equals("diamond"))
											{
												if(resourcesManager.bonus_sound!=null)
													resourcesManager.bonus_sound.play();
												Diamond s=new Diamond(getX()+1,getY()+getHeight()/2+20,resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0.6f, 0f, false, (short)4, (short)129, (short)0))
												{
													boolean collided=false;
													@Override
													public void Collided() {
														if(!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															collided=true;
															if(resourcesManager.bonus_sound!=null)
																resourcesManager.bonus_sound.play();
															addToScore(350);
														}
													}
												};
												GameScene.this.attachChild(s);
											}
											else if(props.get(0).getValue().equals("mush"))
											{
												if(resourcesManager.mushroom_appear_sound!=null)
													resourcesManager.mushroom_appear_sound.play();
												if(player.playerState==0)
												{
													Mushroom m=new Mushroom(getX(),getY()+10,resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0f, 0f, false, (short)4, (short)129, (short)0))
													{
														boolean collided=false;
														@Override
														public void Collided() {
															if(!collided && player.collidesWith(this) && !player.dead)
															{
																collidedStart();
																collided=true;
																player.increasePlayerState(1);
																changeBullets(10);
																addToScore(100);
															}
														}
													};
													behindTMXMap.attachChild(m);
												}
												else
												{
													Flower_shot f=new Flower_shot(getX(),getY()+11,resourcesManager.flower_shot_region, vbom)
													{
														boolean collided=false;
														@Override
														public void Collided() {
															if(!collided && player.collidesWith(this) && !player.dead)
															{
																if(player.getY()>=getY() && player.getX()+10>getX()-getWidth()/2 && player.getX()-10<getX()+getWidth()/2)
																{
																	collidedStart();
																	collided=true;
																	if(player.playerState==0)
																		player.increasePlayerState(1);
																	else if(player.playerState>0)
																		player.increasePlayerState(2);
																	player.startAnimation();
																	changeBullets(10);
																	addToScore(100);
																}
															}
														}
													};
													behindTMXMap.attachChild(f);
												}
											}
											else if(props.get(0).getValue().equals("baloon"))
											{
												final Sprite baloon=new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
												baloon.setScaleCenterY(0f);
												if(resourcesManager.baloon_sound!=null)
													resourcesManager.baloon_sound.play();
												baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY()+160,new IEntityModifier.IEntityModifierListener()
												{
													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														baloon.registerUpdateHandler(new IUpdateHandler()
														{
															boolean collided=false;
															@Override
															public void onUpdate(float pSecondsElapsed) {
																if(!collided && baloon.collidesWith(player) &&
																		player.getY()>baloon.getY()-baloon.getHeight()/2 && !player.dead)
																{
																	collided=true;
																	Log.e("aa","balon");
																	baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
																	player.animateBaloon(baloon, 2, cloudsFallX,500, maxXBounds,maxXBounds2);
																}
															}
															@Override
															public void reset() {
															}
														});
													}
												}));
												baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f,0.95f,1.05f),new ScaleModifier(1f,1.05f,0.95f))));
												GameScene.this.attachChild(baloon);
											}
										}
									}
									hiddenBlocksFound+=1;
									body2.setActive(true);
									// The prefs flag is written only after an unlock sent while
									// the client is connected, so the unlock is tried once per
									// stored preferences.
									if(!prefs.getBoolean("hiddenFound", false) && resourcesManager.mGoogleApiClient.isConnected())
									{
										Games.Achievements.unlock(ResourcesManager.getInstance().mGoogleApiClient, ResourcesManager.getInstance().activity.getString(R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_first_hidden_block_found));			
										prefs.edit().putBoolean("hiddenFound",true).commit();
									}
									if(showHiddenBlocks)
										afterCollision();
								}
							}
						}
					};
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					if(props.size()!=0)
					{
						if(props.get(0).getValue().equals("coin"))
							maximum_score+=50;
						else if(props.get(0).getValue().equals("star"))
							maximum_score+=250;
						else if(props.get(0).getValue().equals("diamond"))
							maximum_score+=350;
						else if(props.get(0).getValue().equals("mush"))
							maximum_score+=100;
					}
					hiddenBlocksArray.add(b);
					b.setZIndex(2);
					// A hidden block starts invisible with its body inactive, so the player passes
					// through until it hits the block from below.
					b.setVisible(false);
					b.body.setActive(false);
					b.rowArray=rowArray;
					b.colArray=colArray;
					attachChild(b);
				}
			}
			else if(objectGroup.getName().equals("finish"))
			{
				if(objects.size()>0)
				{
					maximum_score+=2500;
					// Only the first finish object is used.
					final TMXObject object=objects.get(0);
					final Sprite flag1=new Sprite(object.getX(), 704-object.getY(), resourcesManager.flag1_region, vbom);
					// Raised by half its height, so its bottom sits at the object's point.
					flag1.setY(flag1.getY()+flag1.getHeight()/2);
					final AnimatedSprite flag2=new AnimatedSprite(object.getX(), 0, resourcesManager.flag2_region, vbom);
					flag2.setX(flag2.getX()-flag2.getWidth()/2);
					flag2.setFlippedHorizontal(true);
					final float flag1Y=flag1.getY();
					// flag2 starts with its top 125 px below flag1's top.
					flag2.setY(flag1.getY()+flag1.getHeight()/2-flag2.getHeight()/2-125);
					flag2.animate(180);
					flag1.registerUpdateHandler(new IUpdateHandler()
					{
						boolean collided=false;
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// The player must have reached within a quarter of its width of the
							// pole.
							if(!collided && flag1.collidesWith(player) && !player.dead && player.getX()>flag1.getX()-player.getWidth()/4)
							{
								Log.e("aa","flaga");
								// Physics is switched off and the connector removed, so the
								// scripted slide moves the sprite alone.
								player.getBody().setActive(false);
								resourcesManager.score=score;
								flag2.registerEntityModifier(new MoveYModifier(1,flag2.getY(),flag1Y-flag1.getHeight()/2+flag2.getHeight()/2+40));
								player.unregisterPhysicsConnector();
								// The slide starts no higher than 100 px below the top of the
								// pole.
								if(player.getY()>flag1.getY()+flag1.getHeight()/2-100)
									player.setY(flag1.getY()+flag1.getHeight()/2-100);
								
								int deltaX;
								if(player.playerState<1)
									deltaX=24;
								else
									deltaX=28;
								
								player.setX(flag1.getX()-deltaX);
								pauseTime=true;
								levelFinished=true;
								player.setJumpTileIndex();
								player.animateLevelFinish(flag1Y-flag1.getHeight()/2+player.getHeight()/2-5,GameScene.this);
								if(music!=null)
								{
									music.pause();
								}
								if(resourcesManager.flag_down_sound!=null)
									resourcesManager.flag_down_sound.play();
								player.setProtectedInfinite(true);
								
								// This bonus, 500 per remaining life, is added straight to score
								// rather than through addToScore.
								score+=player.getLifes()*500;
								
								collided=true;
								Log.e("dupa", player.getY()+"   "+flag2.getY());
								// The height score is player y over flag y. Above 0.97 pays 2500,
								// above 0.84 pays 2000, above 0.71 pays 1500, above 0.58 pays
								// 1000, and anything else pays 500; for example 0.9 pays 2000.
								float tempScore=player.getY()/flag2.getY();
								Log.e("scorecounter", ""+tempScore);
								// AndEngine sizes a Text's buffer from its initial string, so
								// these 8 characters cap what setText can show later.
								final Text end=new Text(player.getX()+100,player.getY(), resourcesManager.fontSmall, "12345678", vbom);
								if(tempScore>0.97f)
								{
									addToScore(2500);
									end.setText("2500");
								}
								else if(tempScore>0.84f)
								{
									addToScore(2000);
									end.setText("2000");
								}
								else if(tempScore>0.71f)
								{
									addToScore(1500);
									end.setText("1500");
								}
								else if(tempScore>0.58f)
								{
									addToScore(1000);
									end.setText("1000");
								}
								else
								{
									addToScore(500);
									end.setText("500");
								}
								end.registerEntityModifier(new MoveYModifier(1, end.getY(), end.getY()+130,new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										end.registerEntityModifier(new AlphaModifier(0.3f,1,0));
										
									}
								}));
								attachChild(end);
							}
						}
						@Override
						public void reset() {
						}
					});
					// A 64x32 ground body under the flag.
					Body b=PhysicsFactory.createBoxBody(physicsWorld, object.getX(), 704-object.getY()+16, 64, 32, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
					b.setUserData("ground");
					flag1.setCullingEnabled(true);
					flag2.setCullingEnabled(true);
					Sprite house=new Sprite(object.getX()+400,704-object.getY()+resourcesManager.house_region.getHeight()/2, resourcesManager.house_region, vbom);
					house.setCullingEnabled(true);
					attachChild(house);
					attachChild(flag1);
					attachChild(flag2);

				}
			}
			else if(objectGroup.getName().equals("enemies_obstacles"))
			{
				for(final TMXObject object : objects)
				{
					Body b=PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					b.setUserData("enemy_obstacle");
				}
			}
			else if(objectGroup.getName().equals("enemies"))
			{
				for(final TMXObject object : objects)
				{
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					if(props.size()!=0)
					{
						createEnemy(object, (props.get(0).getValue()));
					}
				}
			}
			else if(objectGroup.getName().equals("player"))
			{
				final TMXObject object=objects.get(0);
				int pState=prefs.getInt("playerState", 0);
				int intt=prefs.getInt("playerStateInLevel", 0)+1;
				// State carries over only from the previous level or a later one. With level 3
				// stored (intt 4), level 4 keeps the state and level 5 starts at 0.
				if((intt)<currentLevel)
					pState=0;
				// The mask and category passed here repeat those of PLAYER_FIXTURE_DEF (1995 and
				// 2); change them together.
				player=new Player(object.getX(), 704-object.getY(), vbom, camera, physicsWorld,PLAYER_FIXTURE_DEF,LINE_FIXTURE_DEF,FOOT_SENSOR_FIXTURE_DEF, (short)1995,(short)2,pState)
				{
					@Override
					protected void preDraw(GLState pGLState, Camera pCamera) {
						super.preDraw(pGLState, pCamera);
						pGLState.enableDither();
					}
					
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// Traps act only while the player is unprotected. setProtected(8) after
						// each lost life keeps the following frames from draining more lives.
						if(collidedWithTrap && !player.isProtected())
						{
							int l=player.decreaseLife();
							if(l==0)
							{
								if(music!=null)
									music.pause();
								playerDie(true,false);
							}
							else
							{
								player.setProtected(8);
								changeLifes();
							}
						}
					}
					
					@Override
					public void onDie() {
						// -12.5 physics units is -400 px, below scene y 0.
						player.getBody().setTransform(player.getBody().getPosition().x, -12.5f, 0);
						playerDie(false,false);
					}
				};
				// Restore order: the body goes to the stored physics position, the sprite to the
				// same point times 32, and the camera's left edge 600 px behind the player.
				if(resourcesManager.checkpointReached)
				{
					player.setLifeStart(2);
					player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX,resourcesManager.checkpointPositionY), 0);
					player.setPosition(player.getBody().getPosition().x*32, player.getBody().getPosition().y*32);
					camera.setBounds(player.getX()-600, 0, maxXBounds, mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
					player.updateLineBody();
					score=resourcesManager.score;
					scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
				}
				// Keeps the countdown at the camera's left edge, which a checkpoint may have
				// moved.
				ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());
			}
			else if(objectGroup.getName().equals("trampoline"))
			{
				for(final TMXObject object : objects)
				{
					Trampoline t=new Trampoline(object.getX(), 704-object.getY()-32, resourcesManager.trampoline_region, vbom)
					{
						@Override
						public void Collided() {
							if(!isAnimating && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && player.getBody().getLinearVelocity().y<0 && !player.dead)
							{
								isAnimating=true;
								final Trampoline tr=this;
								// After 0.02 s it rechecks that the player is still on top and
								// within 50 px before bouncing; otherwise isAnimating is cleared
								// for the next landing.
								registerUpdateHandler(new TimerHandler(0.02f,new ITimerCallback() 
								{
							          public void onTimePassed(final TimerHandler pTimerHandler) 
							          {
											if(player.collidesWith(tr) && player.getY()>tr.getY()+tr.getHeight() && Math.abs(player.getX()-tr.getX())<50)
											{
												isAnimating=true;
												start(player);
											}
											else
												isAnimating=false;
							          }
							    }));
							}
						}
					};
					// The collision box is 3/5 of the sprite height, centred 10 px above the
					// sprite centre.
					Body b=PhysicsFactory.createBoxBody(physicsWorld, t.getX(), t.getY()+10, t.getWidth(), t.getHeight()/5*3, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
					b.setUserData("physics");
					t.body=b;
					attachChild(t);
				}
			}
			else if(objectGroup.getName().equals("trap"))
			{
				for(final TMXObject object : objects)
				{
					Body b=PhysicsFactory.createBoxBody(physicsWorld,object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, trapFixture);
					b.setUserData("trap");
					// A sensor, so the player passes through and the contact is only reported.
					b.getFixtureList().get(0).setSensor(true);
				}
			}
			else if(objectGroup.getName().equals("platform_horizontal"))
			{
				for(final TMXObject object : objects)
				{
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					// Speed comes from the first property, defaulting to 12.5 here and 18 for
					// vertical platforms. A non-numeric value makes parseFloat throw.
					float temp=12.5f;
					if(props.size()!=0)
						temp=Float.parseFloat(props.get(0).getValue());
					// Object groups are handled in map file order, and this constructor gets the
					// player field as it is right now. If the "player" group comes later in the
					// map, the platform is built with null. The same holds for every platform
					// group below.
					MovingPlatform m=new MovingPlatform(object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,0,player,temp,currentLevel)
					{
						float xx=getX();
						@Override
						public void Collided() {
							if(player.collidesWith(this) && !player.runEnabled() && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && !player.dead)
							{
								// xx holds the x recorded at the end of the last onManagedUpdate.
								// The difference from the current x moves a standing, non-running
								// player, and the body is set to match so physics does not pull
								// the sprite back.
								player.setX(player.getX()+(getX()-xx));
								player.getBody().setTransform(new Vector2(player.getX()/32,player.getY()/32), 0);
							}
						}
						@Override
						protected void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							xx=getX();
						}
					};
					m.setZIndex(2);
					attachChild(m);
				}
			}
			else if(objectGroup.getName().equals("platform_vertical"))
			{
				for(final TMXObject object : objects)
				{
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					float temp=18f;
					if(props.size()!=0)
						temp=Float.parseFloat(props.get(0).getValue());
					MovingPlatform m=new MovingPlatform(object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,1,player,temp,currentLevel)
					{
						boolean col=false;
						@Override
						public void Collided() {
							if(player.collidesWith(this) && player.onGround && !player.dead)
							{
								if(!col)
								{
									// While the platform moves down, the player gets the same
									// downward speed. col limits this to once per contact.
									if(body.getLinearVelocity().y<0)
									{
										player.getBody().setLinearVelocity(new Vector2(0,-vel));
										body.setLinearVelocity(new Vector2(0,-vel));
										col=true;
									}
								}
							}
							else
								col=false;
						}
					};
					m.setZIndex(2);
					attachChild(m);
				}
			}
			else if(objectGroup.getName().equals("platform_vertical_multiple"))
			{
				for(final TMXObject object : objects)
				{
					MultiplePlatformsController c=new MultiplePlatformsController();
					MultipleVerticalPlatform[] mv=c.load(object, object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,1,player,0,currentLevel);
					for(int i=0;i<mv.length;i++)
					{
						mv[i].setZIndex(2);
						attachChild(mv[i]);
					}
				}
			}
			else if(objectGroup.getName().equals("platform_zigzag"))
			{
				for(final TMXObject object : objects)
				{
					// Zigzag platforms start at y=50 whatever the object's y.
					Platform_ZigZag m=new Platform_ZigZag(object.getX()+object.getWidth()/2, 50, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,1,player,0,currentLevel)
					{
						float xx=getX();
						@Override
						public void Collided() {
							if(player.collidesWith(this) && !player.runEnabled() && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && !player.dead)
							{
								player.setX(player.getX()+(getX()-xx));
								player.getBody().setTransform(new Vector2(player.getX()/32,player.getY()/32), 0);
							}
							
							
							if(!goUp && player.collidesWith(this) && player.onGround && !player.dead)
							{
								if(!col)
								{
									if(body.getLinearVelocity().y<0)
									{
										player.getBody().setLinearVelocity(new Vector2(0,-6));
										
										col=true;
									}
								}
							}
							else
								col=false;
						}
						
						@Override
						protected void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							xx=getX();
						}
						boolean col=false;
					};
					m.setZIndex(2);
					attachChild(m);
				}
			}
			else if(objectGroup.getName().equals("platform_gravity"))
			{
				for(final TMXObject object : objects)
				{
					MovingPlatform m=new MovingPlatform(object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,2,player,0,currentLevel)
					{
						@Override
						public void Collided() {
							if(player.collidesWith(this) && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && player.getBody().getLinearVelocity().y<=0 && !player.dead)
							{
								// 0.05 s after the player lands on top, the platform drops its
								// path and turns dynamic.
								registerUpdateHandler(new TimerHandler(0.05f,new ITimerCallback() 
								{
							          public void onTimePassed(final TimerHandler pTimerHandler) 
							          {
							        	  clearEntityModifiers();
							        	  body.setType(BodyDef.BodyType.DynamicBody);
							          }
							    }));
							}
						}
						};
					m.setZIndex(2);
					attachChild(m);
				}
			}
			else if(objectGroup.getName().equals("platform_motor"))
			{
				for(final TMXObject object : objects)
				{
					PlatformMotor m=new PlatformMotor(object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, PHYSICS_PLATFORM_JOINT_FIXTURE_DEF,camera,2,player,0,currentLevel)
					{
						@Override
						public void Collided() {
							if(player.collidesWith(this))
							{
								clearEntityModifiers();
							}
						}
					};
					m.setZIndex(2);
					attachChild(m);
				}
			}
			else if(objectGroup.getName().equals("platform_motor_big"))
			{
				for(final TMXObject object : objects)
				{
					attachChild(new PlatformMotorBig(object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,2,player,0,this,currentLevel)
					{
						boolean col=false;
						float xx=getX();
						@Override
						public void Collided() {
							if(player.collidesWith(this) && !player.runEnabled() && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && !player.dead)
							{
								player.setX(player.getX()+(getX()-xx));
								player.getBody().setTransform(new Vector2(player.getX()/32,player.getY()/32), 0);
							}
						}
						@Override
						protected void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							xx=getX();
						}
					});
				}
			}
		}
		
		// Every level needs a "player" group, or player is null here. Bullets come back from
		// preferences.
		player.setZIndex(3);
		attachChild(player);
		bulletCount=prefs.getInt("bullets",0);
		changeBullets(0);
	}
	/**
	 * Saves state, level and bullets; the next level keeps the state only if this level number is
	 * recent enough.
	 */
	public void levelFinishPlayer()
	{
		player.cancelRun();
		resourcesManager.activity.setAdVisible(true);
		levelCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
		prefs.edit().putInt("playerState", player.playerState).commit();
		prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
		prefs.edit().putInt("bullets", bulletCount).commit();
	}
}
