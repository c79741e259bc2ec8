/*
 * Runs one playable level as an AndEngine scene over a Box2D world. The constructor builds the
 * touch controls, the physics world and the content of a TMX map, shows a loading scene and, 0.2 s
 * later, a countdown scene. Map objects become sprites and bodies whose Collided overrides test
 * sprite overlap with the player and with pooled bullets, while the contact listener only sets
 * shared flags that those overrides and the player read. Breakable blocks are mirrored in a grid
 * of 32 px cells so walkable line bodies can be merged or split as blocks appear or break. Score,
 * coins and a half-second clock feed the HUD.
 */
package com.selravo.scene;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.google.android.gms.games.Games;
import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.extras.GameCompleteWindow;
import com.selravo.extras.LevelCompleteWindow;
import com.selravo.extras.ParallaxLayer;
import com.selravo.extras.UserDataCustom;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.object.BlockBase;
import com.selravo.object.BlockBonus;
import com.selravo.object.DestroyableBlock;
import com.selravo.object.FlameBullet;
import com.selravo.object.Fog;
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
import com.selravo.object.enemies.Bee;
import com.selravo.object.enemies.Beetle;
import com.selravo.object.enemies.Bird;
import com.selravo.object.enemies.BirdVertical;
import com.selravo.object.enemies.BossBone;
import com.selravo.object.enemies.Cactus;
import com.selravo.object.enemies.Chain;
import com.selravo.object.enemies.Crab;
import com.selravo.object.enemies.Egg;
import com.selravo.object.enemies.EnemyBase;
import com.selravo.object.enemies.FallingBlockEnemy;
import com.selravo.object.enemies.Fireball;
import com.selravo.object.enemies.FlyingFish;
import com.selravo.object.enemies.Frog;
import com.selravo.object.enemies.Golem_Small;
import com.selravo.object.enemies.Hedgehog;
import com.selravo.object.enemies.Octopus;
import com.selravo.object.enemies.Saw;
import com.selravo.object.enemies.SeaBomb;
import com.selravo.object.enemies.SeaFish;
import com.selravo.object.enemies.Skeleton;
import com.selravo.object.enemies.Snail;
import com.selravo.object.enemies.Spider;
import com.selravo.object.enemies.Turtle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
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
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene  {
	/**
	 * Grid indexed [row][column] in 32 px map tiles, rows counting down from the top of the map as
	 * TMX y does. Each block fills a 2x2 square starting at its rowArray/colArray, so one object
	 * sits in four cells, and runs of blocks are walked two columns at a time. Null means empty.
	 * Filled when blocks load and when hidden blocks appear; editLineBodies clears a block's cells
	 * when it breaks.
	 */
	private BlockBase[][] blocksArray;
	
	/**
	 * Created in createPhysics before loadLevel, because every map object, bullet and debris piece
	 * creates its body in this world.
	 */
	private PhysicsWorld physicsWorld;
	
	/**
	 * Box2D collision filter: two fixtures touch only when each one's category bit is set in the
	 * other's mask. For example the foot sensor (128) has mask CATEGORYBIT_PHYSICS only, and
	 * MASKBITS_PHYSICS contains 128, so the foot meets ground fixtures and nothing else. Checked
	 * mask by mask, category 1024 appears in MASKBITS_PLAYER alone, so enemy projectiles reach
	 * only player-category fixtures.
	 */
	public static final short CATEGORYBIT_PHYSICS = 1;
	public static final short CATEGORYBIT_PLAYER = 2;
	public static final short CATEGORYBIT_BONUS = 4;
	public static final short CATEGORYBIT_ENEMY = 8;
	public static final short CATEGORYBIT_ENEMY_OBSTACLE = 16;
	public static final short CATEGORYBIT_BULLET = 32;
	public static final short CATEGORYBIT_FOOT_SENSOR = 128;
	public static final short CATEGORYBIT_ENEMY_SLIDING = 256;
	public static final short CATEGORYBIT_ENEMY_BIRD = 64;
	public static final short CATEGORYBIT_ENEMY_EGG = 512;
	public static final short CATEGORYBIT_ENEMY_BULLET = 1024;
	
	/**
	 * Ground accepts every category except enemy obstacles (16) and enemy projectiles (1024); the
	 * obstacle mask lacks bit 1 as well, so obstacle boxes standing on ground never touch it.
	 */
	public static final short MASKBITS_PHYSICS = CATEGORYBIT_PLAYER
											   | CATEGORYBIT_ENEMY_SLIDING
											   | CATEGORYBIT_BONUS
											   | CATEGORYBIT_ENEMY
											   | CATEGORYBIT_BULLET
											   | CATEGORYBIT_FOOT_SENSOR 		   
											   | CATEGORYBIT_ENEMY_EGG
											   | CATEGORYBIT_ENEMY_BIRD
											   ;
	/**
	 * Moving platforms leave out the bonus, plain enemy, bird and egg bits, so only
	 * player-category fixtures, sliding enemies and player bullets meet them; other enemies and
	 * falling items pass through.
	 */
	public static final short MASKBITS_PHYSICS_PLATFORM = CATEGORYBIT_PLAYER
			   | CATEGORYBIT_ENEMY_SLIDING
			   | CATEGORYBIT_BULLET
			   | CATEGORYBIT_FOOT_SENSOR 
			   ;
	/**
	 * Holds every enemy-side bit except the obstacle bit 16, but neither bonuses (4) nor player
	 * bullets (32); bonus pickups are therefore detected by sprite overlap in the Collided
	 * overrides, not by physics contacts.
	 */
	public static final short MASKBITS_PLAYER =  CATEGORYBIT_PHYSICS
											   | CATEGORYBIT_PLAYER
											   | CATEGORYBIT_ENEMY_SLIDING
											   | CATEGORYBIT_ENEMY 
											   | CATEGORYBIT_ENEMY_BIRD
											   | CATEGORYBIT_FOOT_SENSOR
											   | CATEGORYBIT_ENEMY_BULLET
											   | CATEGORYBIT_ENEMY_EGG
											   ;
	/**
	 * The foot sensor's own mask holds only bit 1, so in practice a bonus body collides with
	 * ground fixtures alone.
	 */
	public static final short MASKBITS_BONUS =   CATEGORYBIT_FOOT_SENSOR
												|CATEGORYBIT_PHYSICS;
	/**
	 * Plain enemies meet ground, the player, each other, obstacles and sliding enemies, but not
	 * player bullets (32); bullet hits on them come from the sprite-overlap loops in createEnemy.
	 */
	public static final short MASKBITS_ENEMY = CATEGORYBIT_PHYSICS
											  |CATEGORYBIT_PLAYER
											  |CATEGORYBIT_ENEMY
											  |CATEGORYBIT_ENEMY_OBSTACLE
											  |CATEGORYBIT_FOOT_SENSOR
											  |CATEGORYBIT_ENEMY_SLIDING
											  ;
	/**
	 * MASKBITS_ENEMY without the obstacle bit 16, so birds fly past the obstacle boxes that stop
	 * walkers.
	 */
	public static final short MASKBITS_ENEMY_BIRD = CATEGORYBIT_PHYSICS
												  |CATEGORYBIT_PLAYER
												  |CATEGORYBIT_ENEMY
												  |CATEGORYBIT_FOOT_SENSOR
												  |CATEGORYBIT_ENEMY_SLIDING
												  ;
	/**
	 * Of the categories listed, only plain enemies (8) list bit 16 back in their own mask, so
	 * obstacles stop only them; bonuses, bullets and the foot sensor pass through.
	 */
	public static final short MASKBITS_ENEMY_OBSTACLE = CATEGORYBIT_BONUS
													  | CATEGORYBIT_ENEMY
													  | CATEGORYBIT_BULLET
													  | CATEGORYBIT_FOOT_SENSOR
													  ;
	/**
	 * Only the ground and platform masks contain bit 32, so in the physics engine player bullets
	 * bounce off terrain and nothing else; enemies and sliding enemies are hit through sprite
	 * overlap.
	 */
	public static final short MASKBITS_BULLET = CATEGORYBIT_FOOT_SENSOR
											   | CATEGORYBIT_PHYSICS
											   | CATEGORYBIT_ENEMY
											   | CATEGORYBIT_ENEMY_SLIDING
											   ;
	/**
	 * Ground and the foot sensor do not list bit 1024 in their masks, so these fixtures collide
	 * with player-category fixtures only.
	 */
	public static final short MASKBITS_ENEMY_BULLET = CATEGORYBIT_FOOT_SENSOR
												    | CATEGORYBIT_PLAYER
												    | CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_FOOT_SENSOR = CATEGORYBIT_PHYSICS;
	/**
	 * Sliding enemies meet ground, the player, plain enemies, birds and each other; such enemy
	 * pairs reach the enemy-enemy branch of the contact listener, where a sliding one knocks the
	 * other out.
	 */
	public static final short MASKBITS_ENEMY_SLIDING = CATEGORYBIT_PHYSICS
													 | CATEGORYBIT_PLAYER
													 | CATEGORYBIT_ENEMY
													 | CATEGORYBIT_ENEMY_BIRD
													 | CATEGORYBIT_FOOT_SENSOR
													 | CATEGORYBIT_ENEMY_SLIDING
													 ;
	public static final short MASKBITS_ENEMY_FLYING_DIE = MASKBITS_ENEMY_BIRD;
	/**
	 * Plain enemies do not list bit 512, so eggs fall through them and land on ground or hit the
	 * player.
	 */
	public static final short MASKBITS_ENEMY_EGG = CATEGORYBIT_FOOT_SENSOR
												 | CATEGORYBIT_PLAYER
												 | CATEGORYBIT_PHYSICS
												 | CATEGORYBIT_ENEMY
												 ;
	/**
	 * Used with category 2 in LINE_FIXTURE_DEF; bit 128 finds no partner because the foot sensor's
	 * mask is bit 1 only, leaving contacts with player-category fixtures.
	 */
	public static final short MASKBITS_LINE = CATEGORYBIT_FOOT_SENSOR
											  |CATEGORYBIT_PLAYER;
	
	/**
	 * Arguments are density, elasticity, friction, sensor flag, category, mask and group index.
	 * Box2D mixes friction as the square root of the product of both fixtures, so friction 0 here
	 * makes every contact with ground frictionless whatever the other fixture sets.
	 */
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);
	public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);
	/**
	 * A nonzero density so the dynamic motor platform gets its mass from its shape; the other
	 * platforms are kinematic bodies, where density has no effect.
	 */
	public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);
	public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);

	public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 1,false,CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);
	public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PLAYER, MASKBITS_LINE, (short) 0);
	public static final FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0);
	public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);
	public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_SLIDING, MASKBITS_ENEMY_SLIDING, (short) 0);
	public static final FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);
	public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_BULLET, MASKBITS_ENEMY_BULLET, (short) 0);

	/**
	 * Elasticity 1 on obstacles and bullets: Box2D takes the larger restitution of a pair, so an
	 * enemy striking an obstacle and a bullet striking ground rebound fully.
	 */
	public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1, 0,false,CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short) 0);
	public static final FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1, 0,false,CATEGORYBIT_BULLET, MASKBITS_BULLET, (short) 0);
	public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short) 0);
	public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short) 0);
	/**
	 * The only sensor definition here: sensors report begin and end contacts without a collision
	 * response, which is how landing and leaving ground are counted.
	 */
	public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,true,CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short) 0);

	/**
	 * Set from the hidden_block purchase flag in updateInAppBillingEvents; when true, all hidden
	 * blocks are visible and in blocksArray from the start, and finding one also calls its
	 * afterCollision.
	 */
	private boolean showHiddenBlocks = false;
	
	public int coinsCollected;
	public int enemiesKilled;
	public int blockDestroyed;
	public int hiddenBlocksFound;
	/**
	 * One block hit per landing: every accepted block hit clears it, and beginContact sets it
	 * again when the foot sensor starts touching ground, so a single jump cannot trigger two
	 * blocks.
	 */
	private boolean canDestroyBlock;
	private boolean canEnterPipe;
	
	private int destroyableType;
	
	public boolean gameStarted;
	public boolean levelFinished;
	private boolean hold;
	/**
	 * Set in beginContact and cleared in endContact of a player–trap pair; the player's
	 * onManagedUpdate reads it each frame.
	 */
	private boolean collidedWithTrap;
	/**
	 * True between beginContact and endContact of player and enemy bodies; EnemyCollisionDetection
	 * acts only while it is set, and a stomp clears it so the same contact cannot hurt on the next
	 * frame.
	 */
	private boolean collidedWithEnemy;
	
	/**
	 * Shots left, loaded from and saved to the "bullets" preference; firing by keyboard needs it
	 * above zero.
	 */
	private int bulletCount;
	
	private boolean collidedWithVertical;
	
	
	private TiledSprite shotArrow, leftArrow, rightArrow, jumpArrow;
	private ButtonSprite downArrow;
	
	private float cloudsFallFinishX, cloudsFallX;
	
	private int score = 0;
	private boolean first = true;
	private Text scoreText;
	/**
	 * Best reachable score shown in the result window: starts at 1000, and loadLevel and
	 * createEnemy add each coin, block content, enemy and the finish flag as they are created.
	 */
	private int maximum_score = 1000;
	private Text timeText;
	private Text coinText;
	
	
	
	
	public boolean pauseTime = false;
	/**
	 * Level time in ticks; updateTime takes one every 0.5 s, so 400 ticks last 200 s of unpaused
	 * play.
	 */
	private int time = 400;
	
	
	private Text gameOverText;
	private boolean gameOverDisplayed = false;
	
	private HUD gameHUD;
	public TMXTiledMap mTMXTiledMap;
	
	
	
	
	/**
	 * Parallel with hiddenBlocksRows and hiddenBlocksCols: index i in all three lists describes
	 * the same hidden block.
	 */
	private ArrayList<BlockBonus> hiddenBlocksArray;
	private ArrayList<Integer> hiddenBlocksRows;
	private ArrayList<Integer> hiddenBlocksCols;
	/**
	 * Set when the bonus-area marker loads: 0 underground, 1 clouds, 2 water; stays -1 without
	 * one.
	 */
	public int bonusType = -1;
	/**
	 * Whether the player stands at the entrance trigger; each pipe trigger disarms canEnterPipe on
	 * leaving only when the other one is not also touched.
	 */
	private boolean touchingPipeRect1 = false;
	  
	private boolean touchingPipeRect2 = false;
	  
	  

	 
	/**
	 * Positions read from hidden_bonus_level markers and handed to the player's pipe animations:
	 * entrance x, spawn point and fall x.
	 */
	private float pipeEndY, pipeStartX, pipeEnterX, pipeEndX;
	private Body starBody;
	/**
	 * maxXBounds is the right edge of the main part of the level (the bonus marker's x when one
	 * exists, else the map width); maxXBounds2 keeps the full map width minus 32 for the bonus
	 * area.
	 */
	private float maxXBounds, maxXBounds2;
	/**
	 * isWaterBonus makes entering the pipe switch swimming on; pipeTypeDownArrowEnter says whether
	 * the down arrow enters (true) or leaves (false) the pipe.
	 */
	private boolean isWaterBonus, pipeTypeDownArrowEnter;
	/**
	 * Attached to the scene before the map, so with equal z-index its children (stars, mushrooms,
	 * saws, cacti) draw under the map layers.
	 */
	private Entity behindTMXMap;
	private Fog fog;
	/**
	 * Holds the bonus-area background; createBackground creates it hidden.
	 */
	public Entity bonusBackEntity;
	public boolean underground_level;
	
	public Player player;
	long startTime;
	boolean a = true;
	
	/**
	 * Number of ground fixtures the foot sensor overlaps; only the 0 to 1 step in beginContact
	 * counts as landing and only the 1 to 0 step in endContact as leaving ground.
	 */
	public int beginBeforeEnd;
	private boolean aaaa;
	 
	 /**
	  * Round-robin index into destroyElements.
	  */
	 int  destroyableCounter;
	 SharedPreferences inAppBillingPreferences;
	 private SharedPreferences prefs;
	 private int currentLevel;
	 public Music music;
	 SharedPreferences prefsGP;
	 
	 private LevelCompleteWindow levelCompleteWindow;
	 
	 /**
	  * Four reusable sets of four debris bodies; see animateDestoryElements.
	  */
	 private ArrayList<Body[]> destroyElements;
	 /**
	  * Pool of ten player bullets; a bullet whose body is inactive is free to fire.
	  */
	 private ArrayList<FlameBullet> activeBullets;
	 
	 /**
	  * Order matters: createHUD comes first because loadLevel writes scoreText on a checkpoint
	  * restart; createPhysics precedes loadLevel because every body goes into physicsWorld;
	  * loadLevel fills blocksArray and creates the player, which the later calls rely on.
	  */
	 public GameScene(int lvl)
	 {
		 super(lvl);
		 
		 this.currentLevel = lvl;
		
		 this.aaaa = false;
		 this.first = true;
		 this.touchingPipeRect1 = false;
		  
		 this.touchingPipeRect2 = false;
		  
		 this.time = 400;
		 this.score = 0;
			prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Activity.MODE_PRIVATE);
			prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Activity.MODE_PRIVATE);
			ResourcesManager.getInstance().setGameScene(this);
			// Coins carry over between levels through "coinsCollectedGP", which a reached
			// checkpoint writes.
			this.coinsCollected = prefsGP.getInt("coinsCollectedGP", 0);
			this.enemiesKilled = 0;
			this.blockDestroyed = 0;
			this.hiddenBlocksFound = 0;
			this.canDestroyBlock = true;
			this.canEnterPipe = false;
			this.isWaterBonus = false;
			this.destroyableType = 1;
			this.gameStarted = false;
			this.levelFinished = false;
			this.hold = false;
			this.collidedWithTrap = false;
			this.collidedWithEnemy = false;
			this.bulletCount = 0;
			this.collidedWithVertical = false; 
			this.bonusType = -1;
			this.score = 0;
			this.first = true;
			this.maximum_score = 1000;
			this.gameOverDisplayed = false;
			this.touchingPipeRect1 = false;
			this.touchingPipeRect2 = false;
			this.startTime = 0;
			this.beginBeforeEnd = 0;
			this.aaaa = false;
		 	this.pauseTime = false;
		 	this.time = 400;
		 	destroyableCounter = 0;
		 	resourcesManager.gameFinishedInApp = false;
		 	destroyElements = new ArrayList<Body[]>();
			hiddenBlocksArray = new ArrayList<BlockBonus>();
			hiddenBlocksRows = new ArrayList<Integer>();
			hiddenBlocksCols = new ArrayList<Integer>();
			inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Activity.MODE_PRIVATE);	
			
			// Every tenth level (10, 20, ...) plays castle_music; every other level plays
			// world1_music.
			if(currentLevel%10==0){
				music = resourcesManager.castle_music;
			}
			else{
					music = ResourcesManager.getInstance().world1_music;
			}
			// Rewinds the shared Music object so the level starts the track from the beginning.
			if(music!=null)
				music.seekTo(0);	
			  	
			createHUD();  
			levelCompleteWindow =  new LevelCompleteWindow(vbom);
			createPhysics();
			loadLevel(currentLevel);
			
			createLinePhysicsOverBlocks();
			initBullets();
			initDestroyElements();
			
			// Runs after loadLevel because it changes the player and may reveal hidden blocks,
			// which calls editLineBodies on the finished grid and its line bodies.
			updateInAppBillingEvents();
			
			// Moves the HUD far off-screen, hiding the controls; playerDie and pauseScene hide it
			// the same way.
			resourcesManager.camera.getHUD().setY(-2000);
			
			
			// Black strip 30000 px wide and 704 px high used by makeTransition; it starts parked
			// at (-1000, -1000) and its z-index 10 draws it over entities with lower values.
			transitionRectangle = new Rectangle(-1000, -1000, 1200 *25, 704, vbom);
			transitionRectangle.setCullingEnabled(true);
			transitionRectangle.setZIndex(10);
			transitionRectangle.setColor(Color.BLACK);
			attachChild(transitionRectangle);
			sortChildren();
			SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
			// setChildScene with one argument sets no modal flags, so this scene keeps updating
			// underneath and the 0.2 s timer below can fire.
			this.setChildScene(SceneManager.getInstance().loadingScene);
				
			// After 0.2 s the loading scene is swapped for the countdown scene. Its flags make
			// update and touch modal, so while it is attached AndEngine skips this scene's update
			// handlers, the physics world and the clock included.
			registerUpdateHandler(new TimerHandler(.2f, new ITimerCallback() 
		    {
				
		        public void onTimePassed(TimerHandler pTimerHandler) 
		        {
		        	// Removes the loading scene and resets its x for its next use.
		        	clearChildScene();
		        	SceneManager.getInstance().loadingScene.setX(0);
		        	GameScene.this.setChildScene(ResourcesManager.getInstance().countDownScene, false, true, true);
		        	ResourcesManager.getInstance().countDownScene.start(GameScene.this, music, lvl);
		        	// The clock's timer is registered now but only advances while this scene is
		        	// updating.
		        	updateTime();
		        }
		    }));
	 }
	 

	private Rectangle transitionRectangle;
	/**
	 * Fades the black strip in over 0.3 s, holds it 0.1 s and fades it out over 0.3 s. The
	 * listener shrinks it to zero width and parks it off-screen again once the fade ends.
	 */
	public void makeTransition(){
		 transitionRectangle.setAlpha(0.0f);
		 transitionRectangle.setScaleX(1.0f);
		 // x equal to half the width puts the strip's left edge at 0, so it spans the level
		 // horizontally; y follows the camera.
		 transitionRectangle.setPosition(transitionRectangle.getWidth() / 2, camera.getCenterY());
		 this.transitionRectangle.registerEntityModifier(new SequenceEntityModifier(
		  new AlphaModifier(0.3f, 0.0f, 1.0f),
		  new DelayModifier(0.1f),
		  new AlphaModifier(0.3f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
		 @Override
		 public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

		 @Override
		 public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		  transitionRectangle.setPosition(-1000, -1000);
		  transitionRectangle.setScaleX(0.0f);
		 }})) );

	}
	
	/**
	 * Centres the strip on the current camera view.
	 */
	public void updateTransitionRectPosition(){
		transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
	}
	
	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_GAME;
	}
	
	/**
	 * Drops the HUD and chase target and restores fixed camera bounds and centre, so the next
	 * scene does not inherit this level's camera.
	 */
	@Override
	public void disposeScene()
	{
		camera.setHUD(null);
		camera.setBounds(0, 0, 25*48, 704);
		camera.setChaseEntity(null);
		camera.setCenter(600, 240);
	}
	
	private void initBullets()
	{
		final int BULLET_COUNT = 10;
		activeBullets = new ArrayList<FlameBullet>();
		FlameBullet b;
		for(int i=0; i<BULLET_COUNT; i++){
			// Each pooled bullet overrides update: it is retired once its x velocity stops
			// pointing the way it was fired (initVelocity), as after a bounce off a wall, or once
			// it is more than 650 px from the camera centre. Example: fired with initVelocity 25,
			// velocity x -3 after a wall, so deactivateBullet.
			b = new FlameBullet(100,100, resourcesManager.flame_bullet_region, vbom, physicsWorld, BULLET_FIXTURE_DEF) {
				@Override
				public void update(){
					if(!canUpdate() || !body.isActive()) return;
					if((initVelocity < 0 && body.getLinearVelocity().x>=0) || (initVelocity > 0 && body.getLinearVelocity().x<=0)) deactivateBullet();
					if(getX() > GameScene.this.camera.getCenterX()+650f || getX() < GameScene.this.camera.getCenterX()-650f) deactivateBullet();
					
				}
			};
			b.setScale(0.8f);
			b.setZIndex(3);
			attachChild(b);
			activeBullets.add(b);
		}
		
	}

	/**
	 * Builds one static line body along the top of each horizontal run of at least two blocks and
	 * places enemy obstacles at both ends. Rows start at 2 so row i-1 exists. A cell starts a run
	 * when it holds a block and the cell above is empty, that is, the top row of a block with
	 * nothing resting on it.
	 */
	private void createLinePhysicsOverBlocks(){
		
		int end, rows = blocksArray.length, cols = blocksArray[0].length;
		Body lineBody;
		for(int i=2; i<rows; i++){
			for(int j=0; j<cols;){
				if(blocksArray[i][j]!=null && blocksArray[i-1][j] == null){//if a line with free space above it present at i,j
					end = j;
					//find the length of this line
					while((end<cols) && (blocksArray[i][end] !=null)){
						end+=2;
					}
					
					//if line is long enough
					if(end - j > 2){
						
						//create line body from j to end at ith row
						 lineBody = Physics.createLineBody(i, j , end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						//add obstacles at both ends of the line
							PhysicsFactory.createBoxBody(this.physicsWorld, j*32-2, 704-i*32+16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
										  .setUserData("enemy_obstacle");
							PhysicsFactory.createBoxBody(this.physicsWorld, end*32+2, 704-i*32+16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
										  .setUserData("enemy_obstacle");
						//assign line body to all blocks of the line
						for(int k=j; k<end; k+=2){
							// Each block of the run keeps a reference to the shared body, so
							// editLineBodies can later deactivate or replace it.
							blocksArray[i][k].lineBody = lineBody;
							
						}
						
						
					}
					
					// Skips past the whole run, single blocks included, so none of its cells is
					// tested again as a new start.
					j=end;	
				}else j++;//check the next block, if previous didn't qualify for a line
			}
		}
		
	}
	


	/**
	 * Scans one row in block steps. With left true it walks down from col and returns the leftmost
	 * occupied column of the run (col + 2 after the first empty cell or once below 0); with left
	 * false it walks up and returns the first free column, an exclusive end. Example with blocks
	 * at 4, 6 and 8: (true, 8) gives 4 and (false, 4) gives 10. From an empty start cell, left
	 * gives col + 2 and right gives col.
	 */
	private int getLineLength(boolean left, int col, int row) {
		int end = 0;
		if(left){
			while((col>=0) && (blocksArray[row][col] !=null)){
				col-=2;
			}
			end  = col+2;
		}
		else{
			while((col<blocksArray[0].length) && (blocksArray[row][col] !=null)){
				col+=2;
			}
			end  = col;
		}
		return end;
			
	}

	
	//if create is true, called when block is placed and lineBody formed again or updated, else lineBody deleted
	public void editLineBodies(BlockBase block, boolean create){
		// With create true a block has just appeared at (rowArray, colArray) and the line over its
		// row is rebuilt to include it; with create false the block is breaking, its line is
		// replaced by lines over what remains and its four cells are cleared. Old bodies are only
		// deactivated here, never destroyed, and each block of a rebuilt run is pointed at the new
		// body.
		Body lineBody;
		if(create){//a block is created, so a line body may be created 
			// A block with no neighbour one block away on either side cannot form a two-block
			// line, so nothing happens.
			if(blocksArray[block.rowArray][block.colArray+2]!=null || (block.colArray>=2 && blocksArray[block.rowArray][block.colArray-2]!=null)){//update lines only when there are some blocks to its right or left
				// Case 1, the new block starts a run: the line goes from this block to the end of
				// the blocks on its right. With the block and its right neighbour both in the
				// grid, endCol - startCol is at least 4.
				if((block.colArray>=2) && (blocksArray[block.rowArray][block.colArray-2]==null)){//no blocks to the left
					if(blocksArray[block.rowArray][block.colArray+2]!=null){//check if there are any blocks to the right
						int startCol = block.colArray;
						int endCol = getLineLength(false, startCol, block.rowArray);
						if(Math.abs(endCol-startCol)>2){
							lineBody = Physics.createLineBody(block.rowArray, startCol, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							// Deactivates the first non-null lineBody met from the left and stops
							// checking; the blocks of one run share a single body.
							boolean oldLineDestroyed = false;
							for(int i=startCol; i<endCol; i+=2){
								if(!oldLineDestroyed && blocksArray[block.rowArray][i].lineBody!=null){
									blocksArray[block.rowArray][i].lineBody.setActive(false);//deactivate old lineBody
									oldLineDestroyed = true;
								}
								blocksArray[block.rowArray][i].lineBody = lineBody;
							}
						}else{
							if(blocksArray[block.rowArray][block.colArray+2].lineBody!=null) blocksArray[block.rowArray][block.colArray+2].lineBody.setActive(false);
						}
								
					}
				}
				else if((block.colArray<(blocksArray[0].length-2)) && (blocksArray[block.rowArray][block.colArray+2]==null)){//no blocks to the right
				
					if(blocksArray[block.rowArray][block.colArray-2]!=null){//check if there are any blocks to the left
						int endCol = block.colArray+2;
						// Example: blocks at 2 and 4, new block at 6 with 8 empty: endCol 8,
						// getLineLength(true, 4) gives 2, so one line spans columns 2 to 8.
						int startCol = getLineLength(true, endCol-2, block.rowArray);
						if(Math.abs(endCol-startCol)>2){
							lineBody = Physics.createLineBody(block.rowArray, startCol, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							//deactivate old lineBody
							if(blocksArray[block.rowArray][block.colArray-2].lineBody!=null)blocksArray[block.rowArray][block.colArray-2].lineBody.setActive(false);
							for(int i=startCol; i<=block.colArray; i+=2){
								blocksArray[block.rowArray][i].lineBody = lineBody;
							}
						}else{
							if(blocksArray[block.rowArray][block.colArray-2].lineBody!=null) blocksArray[block.rowArray][block.colArray-2].lineBody.setActive(false);
						}
					}
				}
				else{
					// Case 3, blocks on both sides, or a block at a grid edge with a neighbour:
					// one line spans the joined run from its left end to its right end, and every
					// old body on it except the new block's own is deactivated.
					int startCol = getLineLength(true, block.colArray, block.rowArray);
					int endCol = getLineLength(false, block.colArray, block.rowArray);
					//create lineBody
					lineBody = Physics.createLineBody(block.rowArray, startCol, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
					for(int i=startCol; i<endCol; i+=2){
						if(i!=block.colArray && blocksArray[block.rowArray][i].lineBody!=null) {
							blocksArray[block.rowArray][i].lineBody.setActive(false);//deactivate old lineBody
						}
						blocksArray[block.rowArray][i].lineBody = lineBody;
					}
				}
			}
		}else {//block is destroyed
			//check if a bodyLine exists and destroy
			if(block.lineBody != null && block.lineBody.isActive()){
				//if not a single line is formed, destroy the lineBody
				if( blocksArray[block.rowArray][block.colArray+2] ==null && (block.colArray<2 || blocksArray[block.rowArray][block.colArray-2]==null)){
					// Breaking block with no neighbour on either side: no line remains over this
					// spot.
					block.lineBody.setActive(false);
				}
				//if a new line is formed, destroy the old lineBody and update other blocks with lineBody
				else if((block.colArray>=2) && (blocksArray[block.rowArray][block.colArray-2]==null)){//if there are any blocks to the right
					//find how long the line to the right
					int endCol = getLineLength(false, block.colArray+2, block.rowArray);
					//extend the line body till endCol
					if(Math.abs(endCol-(block.colArray+2))>2){
						// Left side empty, so only blocks to the right remain; they get a new line
						// when two or more are left. A single leftover block keeps its reference
						// to the old body, which is deactivated just below.
						lineBody = Physics.createLineBody(block.rowArray, block.colArray+2, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						//update lineBody to other blocks
						for(int i=block.colArray+2; i<endCol; i+=2){
						
							blocksArray[block.rowArray][i].lineBody = lineBody;
						}
					}
					block.lineBody.setActive(false);
				}
				else if((block.colArray<(blocksArray[0].length-2)) && (blocksArray[block.rowArray][block.colArray+2]==null)){//if there are any blocks to the left
					//find how long the line to the left
					int startCol = getLineLength(true, block.colArray-2, block.rowArray);
					//extend the line body till startCol
					if(Math.abs(block.colArray-startCol)>2){
						// Right side empty: the remaining run ends at this block's column and
						// starts where getLineLength finds it on the left.
						lineBody = Physics.createLineBody(block.rowArray, startCol, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						//update lineBody to other blocks
						for(int i=startCol; i<block.colArray; i+=2){
							blocksArray[block.rowArray][i].lineBody = lineBody;
					
						}
					}
					block.lineBody.setActive(false);
				}
				else{//both sides has lines
					int endCol = getLineLength(false, block.colArray+2, block.rowArray);
					//extend line body for blocks to the right
					if(Math.abs(endCol-(block.colArray+2))>2){
						lineBody = Physics.createLineBody(block.rowArray, block.colArray+2, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						//update lineBody
						for(int i=block.colArray+2; i<endCol; i+=2){
							blocksArray[block.rowArray][i].lineBody = lineBody;
					
						}
					}
					//extend line body for blocks to the left
					int startCol = getLineLength(true, block.colArray-2, block.rowArray);
					if(Math.abs(block.colArray-startCol)>2){
						lineBody = Physics.createLineBody(block.rowArray, startCol, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						//update lineBody to other blocks
						for(int i=startCol; i<block.colArray; i+=2){
					
							blocksArray[block.rowArray][i].lineBody = lineBody;
						}
					}
					block.lineBody.setActive(false);
				
				}
					
			}
			// Cleared last, after the tests above, which read the cells beside the block and never
			// its own.
			blocksArray[block.rowArray][block.colArray] = null;
			blocksArray[block.rowArray][block.colArray+1] = null;
			blocksArray[block.rowArray+1][block.colArray] = null;
			blocksArray[block.rowArray+1][block.colArray+1] = null;
		}
		
		
	}

   

	/**
	 * Reads tmx/level<id>.tmx and turns each object group, chosen by its name, into bodies,
	 * sprites and callbacks; unknown group names are skipped. The player group must be present,
	 * since the code after the loop attaches player. TMX y grows downward, so positions are
	 * converted with 704 - y.
	 */
	private void loadLevel(int levelId)
	{
		// Created before the map loads so the object groups can attach behind-map items to it.
		behindTMXMap=new Entity();
		try {
			// Loads Tiles from Assets
			TMXLoader tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new org.andengine.extension.tmx.TMXLoader.ITMXTilePropertiesListener() {
				@Override
				public void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties) {}
			});
			
			mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + levelId + ".tmx"); 
			
			// Anchors the map at its bottom-left corner so map pixels line up with the world
			// coordinates used below.
			mTMXTiledMap.setOffsetCenter(0f, 0f);
		} catch (TMXLoadException e) {
			Debug.e(e);
		}
		createBackground();
		attachChild(behindTMXMap);
		attachChild(mTMXTiledMap);
		int[] rowsColumns={mTMXTiledMap.getTileRows(),mTMXTiledMap.getTileColumns()};
		// Array.newInstance with a dimensions array builds a [rows][cols] BlockBase grid, every
		// cell null.
		blocksArray = (BlockBase[][])Array.newInstance(BlockBase.class, rowsColumns);
		// Camera limits start as the map size in pixels; the bonus-area marker and a checkpoint
		// restart narrow them later in this method.
		camera.setBounds(0, 0, mTMXTiledMap.getTileColumns()*mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
		maxXBounds = camera.getBoundsXMax();
		resourcesManager.maxXBounds=maxXBounds;
		camera.setBoundsEnabled(true);
		
		final ArrayList<TMXObjectGroup> objectGroups = mTMXTiledMap.getTMXObjectGroups();
		// Density and elasticity 0, friction 0.5; trap fixtures are turned into sensors after
		// creation, so only their contact events matter.
		final FixtureDef trapFixture = PhysicsFactory.createFixtureDef(0, 0.0f, 0.5f);
		for(final TMXObjectGroup objectGroup : objectGroups)
		{
			final ArrayList<TMXObject> objects = objectGroup.getTMXObjects();
			if(objectGroup.getName().equals("physics"))
			{
				for(final TMXObject object : objects)
				{
					Physics.createBody(object,physicsWorld,PHYSICS_FIXTURE_DEF,PHYSICS_SLOPINGFIXTURE_DEF);
					// Each physics object also gets two 4 x 32 obstacle boxes just outside its
					// left and right edges, standing on its top (704 - y is the top edge, + 16
					// centres a 32 px box above it). Example: x 320, width 128, y 480 gives boxes
					// at x 450 and 318, y 240.
					Body body1=PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth() + 2, 704-object.getY() + 16, 4,32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					body1.setUserData("enemy_obstacle");
					body1=PhysicsFactory.createBoxBody(physicsWorld,object.getX() - 2, 704-object.getY()+16, 4,32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					body1.setUserData("enemy_obstacle");
				}
			}
			else if(objectGroup.getName().equals("coins"))
			{
				// Starts at -1 so the first coin gets index 0; the last constructor argument
				// alternates true, false, true along the group.
				int coin_count=-1;
				for(final TMXObject object : objects)
				{
					// Each coin raises the attainable score by its 50 points.
					maximum_score+=50;
					coin_count+=1;
					Coin c=new Coin(object.getX()+0,704-object.getY(),resourcesManager.coin_region, vbom,coin_count%2==0)
					{
						boolean collided=false;
						@Override
						public void Collided() {
							// Culled coins are ignored, and collided makes the pickup count once
							// though Collided keeps being called.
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
					// The first property names the marker's role. More than two properties flags
					// the level as underground; an object without properties is skipped.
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
						// isHiddenBonus marks the start of the bonus area to the right. The
						// camera's right bound is cut to this x, keeping the left bound that a
						// checkpoint restart set, maxXBounds2 keeps the old full width minus 32,
						// and the second property picks the background.
						maxXBounds2=camera.getBoundsXMax()-32;
						if(resourcesManager.checkpointReached)
						{
							camera.setBounds(camera.getBoundsXMin(), 0, object.getX(), camera.getBoundsYMax());
						}
						else
							camera.setBounds(0, 0, object.getX(), camera.getBoundsYMax());
						if(props.get(1).getValue().equals("under"))
						{
							bonusType=0;
							// The layer's width is the map width minus the marker's x, the bonus
							// part only; the 1200 x 704 sprite is moved 600 px right of the marker
							// so its left edge sits on it.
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
							// One cloud per 500 px of bonus width, rounded down. Example: 2300 px
							// gives 4 clouds at marker + 500, 1000, 1500 and 2000, each at a
							// random y from 400 to 599 with one of two tiles.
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
							// The sea texture region is resized to the bonus width so one sprite
							// covers the area.
							resourcesManager.sea_back_region.setTextureSize(maxXBounds-object.getX(), 512);
							Sprite s=new Sprite(object.getX()+(maxXBounds-object.getX())/2, 350, maxXBounds-object.getX(), 720, resourcesManager.sea_back_region, vbom);
							bonusBackEntity.attachChild(s);
						}
						// From here on maxXBounds is the start of the bonus area, mirrored into
						// resourcesManager.
						maxXBounds=object.getX();
						resourcesManager.maxXBounds=maxXBounds;
						continue;
					}
					if(props.get(0).getValue().equals("enter"))
					{
						pipeStartX=object.getX();
						// Invisible 2 x 10 trigger at the pipe entrance. Each frame, standing
						// within 20 px horizontally arms canEnterPipe with the down arrow meaning
						// enter; moving away disarms it unless the exit trigger is also touched.
						// Arming happens only while canEnterPipe is false, so the trigger that
						// armed first decides the direction.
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
										if(!canEnterPipe)
										{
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
					// Spawn, fall, clouds_finish and clouds_enter markers only store coordinates
					// for player animations started elsewhere in this scene.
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
						// Same scheme as the entrance trigger, but arming makes the down arrow
						// leave the pipe and tracks touchingPipeRect2.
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
						// Strip as wide as the object; on every frame the player overlaps it,
						// animateExitClouds is called again with the cloud finish x and the
						// current right bound.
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
					// A 10 px wide, 800 px tall invisible column so a player of any height crosses
					// it.
					final Rectangle flag1=new Rectangle(object.getX(),camera.getHeight()/2,10,800,vbom);
					flag1.registerUpdateHandler(new IUpdateHandler()
					{
						boolean collided=false;
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// Fires at most once per scene and never once
							// resourcesManager.checkpointReached is set. The position is stored in
							// tiles (pixels divided by 32), which the player code below uses
							// directly as Box2D body coordinates; time, score and coins are saved
							// with it.
							if(!resourcesManager.checkpointReached && !collided && flag1.collidesWith(player) && !player.dead)
							{
								resourcesManager.checkpointPositionX=flag1.getX()/32;
								resourcesManager.checkpointPositionY=(704-object.getY()+player.getHeight()/2)/32;
								resourcesManager.checkpointReached=true;
								resourcesManager.timeCheckpoint=time;
								resourcesManager.score=score;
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
					// Grid position from the object's pixel position: an object at (128, 320)
					// gives column 3 and row 9, and the block fills rows 9 to 10 and columns 3 to
					// 4.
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
								// Fires when the player is above the block's top edge and within
								// half the player's width plus 2 px of its centre; the block's own
								// afterCollision takes over from there.
								if((player.getY()>getY()+getHeight() && Math.abs(player.getX()-getX())<player.getWidth()/2+2))
								{
									afterCollision(GameScene.this);
									released=true;
								}
							}
						}
					};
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
							// Breakable blocks react only on screen, only while canDestroyBlock is
							// open, and only while untouched and back at the y read once at
							// creation, so a block still bouncing from a hit ignores new hits.
							if(isCulled(camera))
								return;
							if(canDestroyBlock)
							{
								// For any playerState of 0 or more both halves reduce to: not yet
								// touched and at the original y.
								if((player.playerState>0 && !touched && getY()==y) || (player.playerState==0 && !touched && getY()==y))
								{
									// Head-butt test: the player overlaps, is moving up or level
									// (vy >= 0), has its centre below the block's and is within
									// half the block's width horizontally.
									if(player.collidesWith(this) && player.getBody().getLinearVelocity().y>=0 && player.getY()<getY() &&
											Math.abs(player.getX()-getX())<getWidth()/2  && !player.dead)
									{
										final TMXProperties<TMXObjectProperty> props2=object.getTMXObjectProperties();
										// Closes the gate until the foot sensor next touches
										// ground.
										canDestroyBlock=false;
										// A grown player hitting a block that has only its type
										// property marks it touched; the branch further down
										// breaks it.
										if(player.playerState>0 && props2.size()==1)
										{
											touched=true;
										}
										// props2.get(0) is the block's type number; a second
										// property names what the block releases.
										if(props2.size()>1)
										{
											if(props2.get(1).getValue().equals("coin"))
											{
												// Coin blocks pay a coin on every hit while canCoin
												// holds. The first hit starts a 3 s timer that
												// clears canCoin; after that one more hit shows the
												// spent tile and pays a last coin, and lastCoin
												// stops any further payout.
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
													// The flying coin starts 20 px plus half a coin's
													// height above the block's top edge.
													CoinBlock c=new CoinBlock(getX(),getY()+getHeight()/2+20+resourcesManager.coin_region.getHeight()/2,resourcesManager.coin_region, vbom);
													GameScene.this.attachChild(c);
													addToScore(50);
												}
												else
												{
													// Tiles come in threes per type: type*3 intact,
													// type*3+1 spent, type*3+2 debris. Example: type 2
													// uses tiles 6, 7 and 8.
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
													// The star spawns 11 px above the block centre with
													// elasticity 1; picking it up is worth 250 and calls
													// setProtectedByStar(50).
													Star s=new Star(getX()+1,11+getY(),resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
													Diamond s=new Diamond(getX()+1,getY()+getHeight()/2+20,resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
													// A small player (state 0) gets a mushroom; any
													// grown form gets a flower instead.
													if(player.playerState==0)
													{
														Mushroom m=new Mushroom(getX(),getY()+10,resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
																	// Flower pickup needs the player's centre at or
																	// above the flower's and horizontally inside the
																	// flower's width widened by 10 px each side. State 0
																	// grows one step; a grown player gets
																	// increasePlayerState(2).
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
													// The balloon starts at y 800, above the 704 px map,
													// and slides down over 2 s to 160 px above the
													// block.
													final Sprite baloon=new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
													// Scale pivot at the bottom, so the pulsing below
													// grows upward.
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
															// Boarding becomes possible only after the balloon
															// has arrived.
															baloon.registerUpdateHandler(new IUpdateHandler()
															{
																boolean collided=false;
																@Override
																public void onUpdate(float pSecondsElapsed) {
																	// Boarding: the player overlaps and its centre is
																	// above the balloon's bottom edge; the balloon then
																	// rises to y 900 and the player animation receives
																	// the cloud-fall x and both right bounds.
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
													// Endless pulse between 95% and 105% scale, 1 s each
													// way.
													baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f,0.95f,1.05f),new ScaleModifier(1f,1.05f,0.95f))));
													GameScene.this.attachChild(baloon);
												}
											}
										}
										// Second pass over the same property, after the reward:
										// coin blocks only bump and start the canCoin timer.
										if(props2.size()>1)
										{
											if(props2.get(1).getValue().equals("coin"))
											{
												afterCollision(false);
												// Each coin hit registers another 3 s timer; all of
												// them only set canCoin to false.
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
												// Non-coin content is released once: the block
												// becomes spent.
												touched=true;
												afterCollision(false);
												setCurrentTileIndex(type*3+1);
											}
										}
										else if(player.playerState>0)
										{
											// A plain block hit by a grown player breaks: counters
											// and 10 points, debris from the pool, the line over
											// its row rebuilt and its grid cells cleared by
											// editLineBodies.
											blockDestroyed+=1;
											addToScore(10);
											afterCollision(true);
											if(resourcesManager.block_destroyed_sound!=null)
												resourcesManager.block_destroyed_sound.play();
											animateDestoryElements(getX(), getY(), type);
											editLineBodies(this, false);
											// rowArray > 1 keeps rowArray - 2 inside the grid.
											if(rowArray>1)
											{
												// open space above the destroyed block: keep enemies from walking into it
												if(blocksArray[rowArray-2][colArray]==null)
												{
													// A 64 x 32 box centred 16 px above getY() plus half
													// the block's width.
													Body b=PhysicsFactory.createBoxBody(physicsWorld, getX(), 16+(getY()+getWidth()/2), 64,32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
													b.setUserData("enemy_obstacle");
												}
											}
										}
										else
										{
											// A small player hitting a block with no content only
											// bumps it.
											if(resourcesManager.hitblock_sound!=null)
												resourcesManager.hitblock_sound.play();
											afterCollision(false);
										}
									}
								}
							}
						}
					};
					// Type defaults to 0 without properties; it selects the tile triple for this
					// block and its debris.
					if(props.size()>0)
						b.type=Integer.parseInt(props.get(0).getValue());
					else
						b.type=0;
					// Content blocks draw at z 2, plain ones at z 1. A coin block adds 500 to the
					// attainable score, against its repeated 50-point payouts.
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
					// Starts on the intact tile, (type+1)*3-3 = type*3.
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
							// Bonus blocks are one-shot: touched never goes back to false.
							if(canDestroyBlock && !touched)
							{
								if(player.collidesWith(this) && player.getBody().getLinearVelocity().y>=0 && player.getY()<getY() &&
									Math.abs(player.getX()-getX())<getWidth()/2 && !player.dead)
								{
									touched=true;
									canDestroyBlock=false;
									// Here the first property alone names the content, unlike
									// destroyable blocks.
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
												Star s=new Star(getX()+1,getY()+11,resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
												Diamond s=new Diamond(getX()+1,getY()+getHeight()/2+20,resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
													Mushroom m=new Mushroom(getX(),getY()+10,resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
													// Added to the scene at z 0 and children re-sorted,
													// so the mushroom draws under blocks at z 1 and
													// above.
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
									// Called for every accepted hit, whether or not the block had
									// content.
									afterCollision();
								}
							}
						}
					};
					// Attainable score per content: coin 50, star 250, diamond 350, mushroom 100;
					// a balloon adds nothing.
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
					// Hidden blocks stay out of blocksArray until found, unless showHiddenBlocks
					// places them at load; their cell indices go into the parallel lists.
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
								// Stricter than visible blocks: a point a third of the player's
								// scaled height above its bottom edge must be more than 32 px
								// below the block centre, and the player within 16 px of it
								// horizontally.
								if(player.collidesWith(this) && player.getBody().getLinearVelocity().y>=0 && (player.getY()-player.getHeight()/2+player.getHeight()/3*player.getScaleY())<getY()-32 &&
									Math.abs(player.getX()-getX())<=16 && !player.dead)
								{
									touched=true;
									canDestroyBlock=false;
									// When not shown at load, the block only now joins the grid
									// and the line over its row is rebuilt around it.
									if(!showHiddenBlocks)
									{
										blocksArray[rowArray][colArray]=this;
										blocksArray[rowArray][colArray+1]=this;
										blocksArray[rowArray+1][colArray]=this;
										blocksArray[rowArray+1][colArray+1]=this;
										editLineBodies(this, true);
									}
									stopAnimation();
									// Shows the last tile, the spent look, at once.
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
												Star s=new Star(getX(),getY()+11,resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
												Diamond s=new Diamond(getX()+1,getY()+getHeight()/2+20,resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
													Mushroom m=new Mushroom(getX(),getY()+10,resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0, 0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
									// body2 is switched on when the block is found; body was
									// switched off at load below.
									body2.setActive(true);
									// The "hiddenFound" flag in prefs limits the achievement call
									// to one success, and nothing is sent while the Google API
									// client is not connected.
									if(!prefs.getBoolean("hiddenFound", false) && resourcesManager.mGoogleApiClient.isConnected())
									{
										Games.Achievements.unlock(ResourcesManager.getInstance().mGoogleApiClient, ResourcesManager.getInstance().activity.getString(R.string.achievement_first_hidden_block_found));			
										prefs.edit().putBoolean("hiddenFound",true).commit();
									}
									// Only blocks revealed by the purchase flag call
									// afterCollision here.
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
					// Invisible and with its body disabled, so the player passes through until the
					// block is found.
					b.setVisible(false);
					b.body.setActive(false);
					b.rowArray=rowArray;
					b.colArray=colArray;
					attachChild(b);
				}
			}
			else if(objectGroup.getName().equals("finish"))
			{
				// Only the first object of the finish group is used; it adds 2500 to the
				// attainable score.
				if(objects.size()>0)
				{
					maximum_score+=2500;
					final TMXObject object=objects.get(0);
					// flag1 is the pole, lifted by half its height so its bottom sits at the
					// object; flag2 is the animated flag, hung 125 px below the pole's top.
					final Sprite flag1=new Sprite(object.getX(), 704-object.getY(), resourcesManager.flag1_region, vbom);
					flag1.setY(flag1.getY()+flag1.getHeight()/2);
					final AnimatedSprite flag2=new AnimatedSprite(object.getX(), 0, resourcesManager.flag2_region, vbom);
					flag2.setX(flag2.getX()-flag2.getWidth()/2);
					flag2.setFlippedHorizontal(true);
					final float flag1Y=flag1.getY();
					flag2.setY(flag1.getY()+flag1.getHeight()/2-flag2.getHeight()/2-125);
					flag2.animate(180);
					flag1.registerUpdateHandler(new IUpdateHandler()
					{
						boolean collided=false;
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// Triggers once, when the live player reaches the pole: x past the
							// pole's x minus a quarter of the player's width.
							if(!collided && flag1.collidesWith(player) && !player.dead && player.getX()>flag1.getX()-player.getWidth()/4)
							{
								Log.e("aa","flaga");
								player.getBody().setActive(false);
								// The score is copied before the life and height bonuses below are
								// added.
								resourcesManager.score=score;
								flag2.registerEntityModifier(new MoveYModifier(1,flag2.getY(),flag1Y-flag1.getHeight()/2+flag2.getHeight()/2+40));
								// The player body is disabled and unlinked from physics, so the
								// scripted slide down the pole owns its position.
								player.unregisterPhysicsConnector();
								// Caps the player 100 px below the pole top; deltaX then places it
								// beside the pole, 24 px for the small form and 28 px otherwise.
								if(player.getY()>flag1.getY()+flag1.getHeight()/2-100)
									player.setY(flag1.getY()+flag1.getHeight()/2-100);
								
								int deltaX;
								if(player.playerState<1)
									deltaX=24;
								else
									deltaX=28;
								
								player.setX(flag1.getX()-deltaX);
								// Stops the clock and marks the level finished, which also makes
								// pauseScene do nothing.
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
								
								// Each remaining life is worth 500.
								score+=player.getLifes()*500;
								
								collided=true;
								Log.e("dupa", player.getY()+"   "+flag2.getY());
								// Bonus by grab height, the ratio of player y to flag y. Example:
								// flag at 600 and player at 590 give 0.98, over 0.97, so 2500; at
								// 450 the ratio is 0.75, between 0.71 and 0.84, so 1500; up to
								// 0.58 gives 500.
								float tempScore=player.getY()/flag2.getY();
								Log.e("scorecounter", ""+tempScore);
								// AndEngine Text sizes its buffer from the initial string, so
								// eight placeholder characters leave room for the numbers set
								// below.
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
								// The bonus label rises 130 px over 1 s, then fades out in 0.3 s.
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
					// A 64 x 32 ground box at the pole gives the player a surface at the finish.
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
					// TMX rectangles become static obstacle boxes centred at x + w/2 and 704 - y -
					// h/2; (64, 500, 32, 64) gives (80, 172).
					Body b=PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					b.setUserData("enemy_obstacle");
				}
			}
			else if(objectGroup.getName().equals("enemies"))
			{
				for(final TMXObject object : objects)
				{
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					// Only the first property, the enemy kind, is read here; createEnemy may read
					// more.
					if(props.size()!=0)
					{
						createEnemy(object, (props.get(0).getValue()));
					}
				}
			}
			else if(objectGroup.getName().equals("player"))
			{
				final TMXObject object=objects.get(0);
				// The saved player form carries into the next level only: with
				// "playerStateInLevel" 4, level 5 keeps it (4 + 1 is not below 5), while level 7
				// starts small.
				int pState=prefs.getInt("playerState", 0);
				int intt=prefs.getInt("playerStateInLevel", 0)+1;
				if((intt)<currentLevel)
					pState=0;
				// The mask and category passed here are those of PLAYER_FIXTURE_DEF.
				player=new Player(object.getX(), 704-object.getY(), vbom, camera, physicsWorld,PLAYER_FIXTURE_DEF,LINE_FIXTURE_DEF,FOOT_SENSOR_FIXTURE_DEF, MASKBITS_PLAYER,CATEGORYBIT_PLAYER,pState)
				{
					@Override
					protected void preDraw(GLState pGLState, Camera pCamera) {
						super.preDraw(pGLState, pCamera);
						pGLState.enableDither();
					}
					
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// Each frame the player touches a trap and isProtected() is false it loses
						// a life; after a non-fatal hit setProtected(8) is called.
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
						// Drops the body to y -12.5 in Box2D units, 400 px below the map bottom,
						// before the game-over flow.
						player.getBody().setTransform(player.getBody().getPosition().x, -12.5f, 0);
						playerDie(false,false);
					}
				};
				if(resourcesManager.checkpointReached)
				{
					// Restart from a checkpoint: two lives, body moved to the stored tile
					// position, sprite synced by multiplying by 32, camera left bound 600 px
					// behind the player, and the saved score shown.
					player.setLifeStart(2);
					player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX,resourcesManager.checkpointPositionY), 0);
					player.setPosition(player.getBody().getPosition().x*32, player.getBody().getPosition().y*32);
					camera.setBounds(player.getX()-600, 0, maxXBounds, mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
					player.updateLineBody();
					score=resourcesManager.score;
					scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
				}
				// Aligns the countdown overlay with the camera's left bound, which a checkpoint
				// may have moved.
				ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());
			}
			else if(objectGroup.getName().equals("trampoline"))
			{
				for(final TMXObject object : objects)
				{
					// The sprite sits 32 px below the object; its body is 3/5 of the sprite's
					// height, raised 10 px.
					Trampoline t=new Trampoline(object.getX(), 704-object.getY()-32, resourcesManager.trampoline_region, vbom)
					{
						@Override
						public void Collided() {
							// Arms only when idle and the player's bottom is near the top while
							// falling (vy < 0); 0.02 s later it checks that the player still
							// touches, is above the top and within 50 px before launching with
							// start(player).
							if(!isAnimating && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && player.getBody().getLinearVelocity().y<0 && !player.dead)
							{
								isAnimating=true;
								final Trampoline tr=this;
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
					// Trap boxes become sensors; the contact listener flags the player while they
					// overlap.
					Body b=PhysicsFactory.createBoxBody(physicsWorld,object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, trapFixture);
					b.setUserData("trap");
					b.getFixtureList().get(0).setSensor(true);
				}
			}
			else if(objectGroup.getName().equals("platform_horizontal"))
			{
				for(final TMXObject object : objects)
				{
					TMXProperties<TMXObjectProperty> props=object.getTMXObjectProperties();
					// Speed from the first property, default 12.5 (18 for vertical platforms).
					float temp=12.5f;
					if(props.size()!=0)
						temp=Float.parseFloat(props.get(0).getValue());
					MovingPlatform m=new MovingPlatform(object.getX()+object.getWidth()/2, 704-object.getY()-object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF,camera,0,player,temp,currentLevel)
					{
						// xx holds the platform's x from the end of its last update, so getX() -
						// xx is the distance moved since then.
						float xx=getX();
						@Override
						public void Collided() {
							// Carries a standing player who is not running, whose bottom is within
							// 5 px over the platform top: sprite and body both shift by the
							// platform's step, pixels converted with /32.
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
							// A player standing on a descending platform receives the same
							// downward velocity -vel once; col blocks repeats until contact ends.
							if(player.collidesWith(this) && player.onGround && !player.dead)
							{
								if(!col)
								{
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
					// The controller builds a set of vertical platforms from one object; each is
					// attached at z 2.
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
					// Zigzag platforms start at y 50 whatever the object's y, and combine
					// horizontal carrying with the downward-matching step, at a fixed -6 while
					// goUp is false.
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
							// Standing on it with vy <= 0 starts a 0.05 s timer that stops its
							// scripted motion and makes the body dynamic, so it falls with world
							// gravity; every frame of standing registers another such timer.
							if(player.collidesWith(this) && player.getY()-player.getHeight()/2+getHeight()/2+5>getY() && player.getBody().getLinearVelocity().y<=0 && !player.dead)
							{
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
					// Dynamic body using the density-0.1 fixture; touching it cancels its entity
					// modifiers.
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
					// Receives this scene as an extra argument and carries the player like a
					// horizontal platform.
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
		
		// Z 3 keeps the player above blocks at 1 or 2; sortLayers lowers it to 0 for pipes.
		player.setZIndex(3);
		attachChild(player);
		// Restores saved shots; the zero delta leaves the loaded count as is.
		bulletCount=prefs.getInt("bullets",0);
		changeBullets(0);
	}

	/**
	 * Shows the result window and stores the player's form, this level number and the shots, which
	 * the next level's loader reads back.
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

    // Spawns the enemy described by a TMX object; y is flipped against the 704 px map height.
    private void createEnemy(final TMXObject pTMXObject, String type)
    {
    	// Every enemy adds 100 to the attainable score; hazards without a score path (fblock, both
    	// chains, fireball, saw) subtract it again.
    	maximum_score += 100;
    	if (type.equals("worm"))
    	{
    		Beetle beetle = new Beetle(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.beetle_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    camera)
    		{
    			boolean collided = false;
    			
    			@Override
    			public void Collided()
    			{
    				// Shared pattern: collided goes in, and while it is true
    				// EnemyCollisionDetection returns DEFAULT, which no case matches, so collided
    				// stays true and one overlap is handled once; NO_COLLISION resets it when the
    				// overlap ends. The last argument allows stomping from above.
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				// Bullets are found by sprite overlap because bullet fixtures do not collide
    				// with enemies. A hit passes the signed x distance from the player, kills the
    				// enemy and frees the bullet.
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		beetle.setZIndex(2);
    		this.attachChild(beetle);
    	}
    	else if (type.equals("snail"))
    	{
    		Snail snail = new Snail(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.snail_region, vbom,
                    2,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING,
                    camera)
    		{
    			boolean collided = false;
    			boolean playerDie = false;
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		snail.setZIndex(2);
    		this.attachChild(snail);
    	}
    	else if (type.equals("turtle"))
    	{
    		Turtle turtle = new Turtle(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.turtle_region, vbom,
                    2,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING,
                    camera)
    		{
    			boolean collided = false;
    			boolean playerDie = false;
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				// Turtles absorb bullets: the bullet is freed and the turtle unharmed;
    				// hedgehog and falling block do the same.
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		turtle.setZIndex(2);
    		this.attachChild(turtle);
    	}
    	else if (type.equals("hedgehog"))
    	{
    		Hedgehog hedgehog = new Hedgehog(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.hedgehog_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    camera)
    		{
    			boolean collided = false;
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		hedgehog.setZIndex(2);
    		this.attachChild(hedgehog);
    	}
    	else if (type.equals("fblock"))
    	{
    		maximum_score -= 100;
    		FallingBlockEnemy block = new FallingBlockEnemy(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.falling_block_enemy_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS)
    		{
    			boolean collided = false;
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		
    		block.setZIndex(2);
    		this.attachChild(block);
    	}
    	else if (type.equals("ffish"))
    	{
            // Kinematic with bird filtering; its bullet check sits in CollidedBullet and marks it
            // started before the kill.
            FlyingFish enemy = new FlyingFish(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.flying_fish_enemy_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS)
            {
            	boolean collided = false;
            	
    			@Override
    			public void CollidedBullet()
    			{
    				super.CollidedBullet();

                	for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.setStarted();
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    			}
            };
            
    		enemy.setZIndex(2);
    		this.attachChild(enemy);
    	}
    	else if (type.equals("sea_bomb"))
    	{
            SeaBomb enemy = new SeaBomb(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.sea_bomb_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			// Touching a sea bomb triggers the bomb as well as hurting the player.
    	    			this.ManageCollision();
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		// A bullet hit on a sea bomb adds 100 here, since this path skips
                    		// EnemyCollisionDetection.
                    		addToScore(100);
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
    		enemy.setZIndex(2);
    		this.attachChild(enemy);
    	}
    	else if (type.equals("sea_fish"))
    	{
            SeaFish enemy = new SeaFish(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.sea_fish_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera)
            {
            	boolean collided = false;
            	
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            enemy.setZIndex(2);
    		this.attachChild(enemy);
    	}
    	else if (type.equals("crab"))
    	{
    		Crab enemy = new Crab(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.crab_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    camera)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            enemy.setZIndex(2);
    		this.attachChild(enemy);
    	}
    	else if (type.equals("octopus"))
    	{
    		// Unlike the other enemies, the octopus uses ENEMY_BULLET_FIXTURE_DEF. Category 1024
    		// is in no mask but the player's.
    		Octopus enemy = new Octopus(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.octopus_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_BULLET_FIXTURE_DEF,
                    camera)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            enemy.setZIndex(2);
    		this.attachChild(enemy);
    	}
    	else if (type.equals("spider"))
    	{
    		// Spiders carry a line, from getLine, as a second hazard.
    		Spider spider = new Spider(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.spider_region, vbom,
                    2,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF,
                    MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING,
                    camera, false)
    		{
    			boolean collided = false;
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				
    				// While hanging (life > 1), the line hurts a player within 10 px of the
    				// spider's x: a starred player kills it for 100; an unprotected one loses a
    				// life while the spider reacts through ManageCollision.
    				if (player.collidesWith(getLine()) && Math.abs(player.getX() - this.getX()) < 10 && life > 1)
    				{
    					if (player.isProtectedByStar())
        				{
    						this.ManageCollision();
        					collided = true;
        					addToScore(100);
        				}
        				else if (!player.isProtected())
        				{
        					this.ManageCollision();
                			if (player.decreaseLife() == 0)
                			{
                				if (music != null)
                					music.pause();
                				playerDie(true, false);
                			}
                			else
                			{
                				changeLifes();
                				player.setProtected(8);
                			}
                			collided = true;
        				}
    				}
    				
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	// && binds tighter than ||, so a bullet counts when it touches the body,
                    	// or the line while life > 1.
                    	if (!isDead() && activeBullets.get(i).body.isActive() && (this.collidesWith(activeBullets.get(i)) || life > 1 && getLine().collidesWith(activeBullets.get(i))))
                    	{
                    		addToScore(100);
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		spider.setZIndex(2);
    		this.attachChild(spider);
    	}
    	else if (type.equals("spider_white"))
    	{
    		Spider spider = new Spider(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.spider_region, vbom,
                    2,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF,
                    MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING,
                    camera, true)
    		{
    			boolean collided = false;
    			
    			@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				
    				if (player.collidesWith(getLine()) && Math.abs(player.getX() - this.getX()) < 10 && life > 1)
    				{
    					if (player.isProtectedByStar())
        				{
    						this.ManageCollision();
        					collided = true;
        					addToScore(100);
        				}
        				else if (!player.isProtected())
        				{
        					this.ManageCollision();
                			if (player.decreaseLife() == 0)
                			{
                				if (music != null)
                					music.pause();
                				playerDie(true, false);
                			}
                			else
                			{
                				changeLifes();
                				player.setProtected(8);
                			}
                			collided = true;
        				}
    				}
    				
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && (this.collidesWith(activeBullets.get(i)) || life > 1 && getLine().collidesWith(activeBullets.get(i))))
                    	{
                    		addToScore(100);
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
    		};
    		spider.setZIndex(2);
    		this.attachChild(spider);
    	}
    	else if (type.equals("bird"))
    	{
            final Bird bird = new Bird(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.bird_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            // Every 4 seconds a started bird plays its throw animation and drops an egg
            bird.registerUpdateHandler(new TimerHandler(4f, true, new ITimerCallback()
			{
				@Override
				public void onTimePassed(TimerHandler pTimerHandler)
				{
					// The throw runs only for a started, living bird.
					if (bird.started && !bird.isDead())
					{
						// The first four frames last 0 ms and are passed over, so each of the 3
						// loops shows frames 4 to 7 at 100 ms.
						long[] anim = {0,0,0,0,100,100,100,100};
			        	bird.getCurrentTileIndex();
			        	bird.animate(anim, 3, new AnimatedSprite.IAnimationListener()
			    		{
							@Override
							public void onAnimationStarted(
									AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {

							}

							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {

							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount,
									int pInitialLoopCount) {

							}

							@Override
							public void onAnimationFinished(
									AnimatedSprite pAnimatedSprite) {
								
								// Steps back four tiles to the flying frames and resumes a 4-frame
								// loop.
								bird.setCurrentTileIndex(bird.getCurrentTileIndex() - 4);
								bird.animate(new long[] {100, 100, 100, 100});
								
								// The egg drops from a third of the bird's height below its
								// centre, facing the same way.
								Egg egg = new Egg(bird.getX(), bird.getY() - bird.getHeight() / 3,
					                    resourcesManager.egg_region, vbom,
					                    1,
					                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_EGG_FIXTURE_DEF,
					                    camera)
						        {
					            	boolean collided = false;
					            	
					            	@Override
					    			public void Collided()
					    			{
					    				switch (EnemyCollisionDetection(player, this, collided, false))
					    	    		{
					    	    		case NO_COLLISION:
					    	    			collided = false;
					    	    			break;
					    	    		case PLAYER_DIE:
					    	    			collided = true;
					    	    			break;
					    	    		case ENEMY_DIE:
					    	    			collided = true;
					    	    			break;
					    	    		}
					    				for (int i = 0; i < activeBullets.size(); i++)
					                    {
					                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
					                    	{
					                    		addToScore(100);
					                    		this.ManageCollision();
					                    		activeBullets.get(i).deactivateBullet();
					                    	}
					                    }
					    			}
						        };
						        if (bird.isFlippedHorizontal())
						        {
						        	egg.setFlippedHorizontal(true);
						        }
						        
						        // The sound plays only for birds on screen.
						        if (!bird.isCulled(camera))
						        	if (resourcesManager.bird_stone_sound != null)
										resourcesManager.bird_stone_sound.play();
						        attachChild(egg);
							}});
					}
				}
			}));
            
    		bird.setZIndex(2);
    		this.attachChild(bird);
    	}
    	else if (type.equals("vbird"))
    	{
    		BirdVertical enemy = new BirdVertical(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.vbird_region, vbom,
                    1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				
                	for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            enemy.setZIndex(2);
    		this.attachChild(enemy);
    	}
    	else if (type.equals("bee"))
    	{
    		Bee bee = new Bee(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.bee_region, vbom,
                    1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera, this)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
                	for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.clearEntityModifiers();
                    		// Hand the body over to physics so the killed bee falls down
                    		body.setTransform(this.getX() / 32f, this.getY() / 32f, 0f);
                    		body.setType(BodyDef.BodyType.DynamicBody);
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            bee.setZIndex(2);
    		this.attachChild(bee);
    	}
    	else if (type.equals("frog"))
    	{
    		Frog frog = new Frog(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.frog_region, vbom,
                    1,
                    physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_SLIDING_FIXTURE_DEF,
                    camera, this)
            {
            	boolean collided = false;
            	
            	@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, true))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
                	for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.setKilledByBullet((int)(player.getX() - this.getX()));
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };
            
            frog.setZIndex(2);
    		this.attachChild(frog);
    	}
    	else if (type.equals("chain"))
    	{
    		maximum_score -= 100;
    		Chain chain = new Chain(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.chain_region, vbom,
                    camera, true)
    		{
    			@Override
    			public void Collided()
    			{
    				// Chains hurt through overlap with player.playerRect, spare star-protected
    				// players and have no kill path.
    				if (!isCulled(camera) && this.collidesWith(player.playerRect))
    				{
    					if (player.isProtectedByStar())
        				{
        					
        				}
        				else if (!player.isProtected())
        				{
                			if (player.decreaseLife() == 0)
                			{
                				if (music != null)
                					music.pause();
                				playerDie(true, false);
                			}
                			else
                			{
                				changeLifes();
                				player.setProtected(8);
                			}
        				}
    				}
    			}
    		};
    		
    		chain.setZIndex(2);
    		this.attachChild(chain);
    	}
    	else if (type.equals("chain2"))
    	{
    		maximum_score -= 100;
    		Chain chain = new Chain(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.chain2_region, vbom,
                    camera, false)
    		{
    			@Override
    			public void Collided()
    			{
    				if (!isCulled(camera) && this.collidesWith(player.playerRect))
    				{
    					if (player.isProtectedByStar())
        				{
        					
        				}
        				else if (!player.isProtected())
        				{
                			if (player.decreaseLife() == 0)
                			{
                				if (music != null)
                					music.pause();
                				playerDie(true, false);
                			}
                			else
                			{
                				changeLifes();
                				player.setProtected(8);
                			}
        				}
    				}
    			}
    		};
    		
    		chain.setZIndex(2);
    		this.attachChild(chain);
    	}
    	else if (type.equals("fireball"))
    	{
    		maximum_score -= 100;
    		Fireball fireBall = new Fireball(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.fireball_enemy_region, vbom,
                    camera)
    		{
    			@Override
    			public void Collided()
    			{
    				// Fireballs hurt only when the player is also horizontally within 80% of the
    				// fireball's width.
    				if (!isCulled(camera) && this.collidesWith(player) && Math.abs(player.getX() - this.getX()) < this.getWidth() * 0.8f)
    				{
    					if (player.isProtectedByStar())
        				{
        					
        				}
        				else if (!player.isProtected())
        				{
                			if (player.decreaseLife() == 0)
                			{
                				if (music != null)
                					music.pause();
                				playerDie(true, false);
                			}
                			else
                			{
                				changeLifes();
                				player.setProtected(8);
                			}
        				}
    				}
    			}
    		};
    		
    		fireBall.setZIndex(2);
    		this.attachChild(fireBall);
    	}
    	else if (type.equals("saw"))
    	{
    		maximum_score -= 100;
    		Saw boss_saw = new Saw(pTMXObject.getX() + pTMXObject.getWidth() / 2,
    	                704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
    	                resourcesManager.saw_region, vbom,
    	                1,
    	                physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF,
    	                camera)
    	        {
    	        	boolean collided = false;
    	        	
    	        	@Override
            		public void Collided()
            		{
            			switch (EnemyCollisionDetection(player, this, collided, false))
            			{
            			case NO_COLLISION:
            				collided = false;
            				break;
            			case PLAYER_DIE:
            				collided = true;
            				break;
            			case ENEMY_DIE:
            				collided = true;
            				break;
            			}
            		}
    	        };
    	        
    		boss_saw.setZIndex(2);    		
    		// Saw and cactus go into behindTMXMap and draw under the map.
    		behindTMXMap.attachChild(boss_saw);
    	}
    	else if (type.equals("cactus"))
    	{
    		Cactus cactus = new Cactus(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.cactus_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF,
                    camera, this)
            {
				boolean collided = false;
				@Override
    			public void Collided()
    			{
    				switch (EnemyCollisionDetection(player, this, collided, false))
    	    		{
    	    		case NO_COLLISION:
    	    			collided = false;
    	    			break;
    	    		case PLAYER_DIE:
    	    			collided = true;
    	    			break;
    	    		case ENEMY_DIE:
    	    			collided = true;
    	    			break;
    	    		}
    				for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		if (resourcesManager.killed_by_bullet_sound != null)
            					resourcesManager.killed_by_bullet_sound.play();
                    		addToScore(100);
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
    			}
            };

            // playSound is a field of Cactus, set to false here.
            cactus.playSound = false;
            behindTMXMap.attachChild(cactus);
    	}
    	else if (type.equals("skeleton"))
		{
    		// The boss adds 7000 on top of the 100 above, matching the 7000 paid in onDie.
    		maximum_score += 7000;

            // Second property: boss number 1 to 8, which picks the achievement and, for 8, the
            // game-complete window.
            int skel = Integer.parseInt(pTMXObject.getTMXObjectProperties().get(1).getValue());
    		
			Skeleton boss_skel = new Skeleton(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.skeleton_region, vbom,
                    5,
                    this.physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
                    camera, skel, player, this, true)
			{
				boolean collided = false;
				@Override
				public void Collided()
				{
					switch (EnemyCollisionDetection(player, this, collided, true))
		    		{
		    		case NO_COLLISION:
		    			collided = false;
		    			break;
		    		case PLAYER_DIE:
		    			collided = true;
		    			break;
		    		case ENEMY_DIE:
		    			collided = true;
		    			break;
		    		}
                	for (int i = 0; i < activeBullets.size(); i++)
                    {
                    	if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                    	{
                    		this.ManageCollision();
                    		activeBullets.get(i).deactivateBullet();
                    	}
                    }
				}
				
				@Override
				public void onDie()
				{
					levelFinished = true;
					SharedPreferences sharedPreferences = resourcesManager.activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
                    // 21 levels per world index: level 20 gives world 1, level 42 gives world 3.
                    int world = (currentLevel / 21) + 1;
                    // Writes the preference named "world_unlocked" plus the world number.
                    sharedPreferences.edit().putBoolean("world_unlocked" + world, true).commit();
                    int worldAchievement = 0, bossAchievement = 0;
                    // Only worlds 1 to 3 map to an unlock achievement. For any other world,
                    // worldAchievement stays 0.
                    if (world == 1)
	                	worldAchievement = R.string.achievement_world_2_unlocked;
	                else if (world == 2)
	                	worldAchievement = R.string.achievement_world_3_unlocked;
	                else if (world == 3)
	                	worldAchievement = R.string.achievement_world_4_unlocked;
					switch (skel)
					{
					case 1:
						bossAchievement = R.string.achievement_1st_boss_killed;
						break;
					case 2:
						bossAchievement = R.string.achievement_2nd_boss_killed;
						break;
					case 3:
						bossAchievement = R.string.achievement_3rd_boss_killed;
						break;
					case 4:
						bossAchievement = R.string.achievement_4th_boss_killed;
						break;
					case 5:
						bossAchievement = R.string.achievement_5th_boss_killed;
						break;
					case 6:
						bossAchievement = R.string.achievement_6th_boss_killed;
						break;
					case 7:
						bossAchievement = R.string.achievement_7th_boss_killed;
						break;
					case 8:
						bossAchievement = R.string.achievement_8th_boss_killed;
						break;
					}
					
					// From world 4 on there is no world to unlock; the boss-kill achievement
					// is unlocked still.
					if (resourcesManager.mGoogleApiClient.isConnected())
					{
						if (worldAchievement != 0)
		            	Games.Achievements.unlock(
		            			resourcesManager.mGoogleApiClient,
		        				resourcesManager.activity.getString(worldAchievement));
						Games.Achievements.unlock(
		            			resourcesManager.mGoogleApiClient,
		        				resourcesManager.activity.getString(bossAchievement));
					}
					
					// The clock stops; both branches show a result window, save shots and make the
					// boss ignore further updates.
					pauseTime = true;
					if (skel == 8)
					{
						GameCompleteWindow gcw = new GameCompleteWindow(vbom);
		        		
		        		if (resourcesManager.mGoogleApiClient.isConnected())
		            	{
			        		Games.Achievements.unlock(
			        				resourcesManager.mGoogleApiClient,
			        				resourcesManager.activity.getString(R.string.achievement_game_finished));
		            	}
		        		
		        		addToScore(7000);
		        		player.cancelRun();
		        		if (music != null)
		        			music.pause();
		        		if (resourcesManager.levelcomplete_sound != null)
		        			resourcesManager.levelcomplete_sound.play();
						player.setProtectedInfinite(true);
						// Same life bonus as the finish flag: 500 per remaining life.
						score += player.getLifes() * 500;
						resourcesManager.activity.setAdVisible(true);
						gcw.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
						sharedPreferences.edit().putInt("bullets", bulletCount).commit();
		                // Only logs; the world flag was written above.
		                if ((currentLevel % 20) != 0)
		                {
		                	Log.e("Boss", "Next world unlocked");
		                }
						
						this.setIgnoreUpdate(true);
					}
					else
					{
						addToScore(7000);
		        		player.cancelRun();
		        		if (music != null)
		        			music.pause();
		        		if (resourcesManager.levelcomplete_sound != null)
		        			resourcesManager.levelcomplete_sound.play();
						player.setProtectedInfinite(true);
						score += player.getLifes() * 500;
						resourcesManager.activity.setAdVisible(true);
						levelCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
						sharedPreferences.edit().putInt("bullets", bulletCount).commit();
		                if ((currentLevel % 20) != 0)
		                {
		                	Log.e("Boss", "Next world unlocked");
		                }
						
						this.setIgnoreUpdate(true);
					}
				}
				
	            @Override
	            public void throwBone()
	            {
	            	this.stopAnimation();
			    	// Two 0 ms frames are passed over; frames 2 to 7 play once at 150 ms, and the
			    	// bone leaves at frame 6.
			    	this.animate(new long[] { 0, 0, 150, 150, 150, 150, 150, 150 }, false, new AnimatedSprite.IAnimationListener()
			    	{
						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							if (resourcesManager.boss7_catch_music != null)
								resourcesManager.boss7_catch_music.play();
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
							// The bone leaves the hand on frame 6
							if (pNewFrameIndex == 6)
							{
								if (resourcesManager.boss7_shot_music != null)
									resourcesManager.boss7_shot_music.play();
                                // The bone spawns at the boss's left edge, 40 px below its centre,
                                // with the enemy-projectile fixture, so only player-category
                                // fixtures collide with it.
                                BossBone bone = new BossBone(getX() - getWidth() / 2,
                                        getY() - 40,
                                        resourcesManager.boss_bone_region, vbom,
                                        1,
                                        physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BULLET_FIXTURE_DEF,
                                        camera)
                                {
                                    @Override
                                    public void Collided()
                                    {
                                        switch (EnemyCollisionDetection(player, this, collided, true))
                                        {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++)
                                        {
                                            if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
                                            {
                                                this.setKilledByBullet((int)(player.getX() - this.getX()));
                                                this.ManageCollision();
                                                activeBullets.get(i).deactivateBullet();
                                            }
                                        }
                                    }
                                };

                                GameScene.this.attachChild(bone);
							}
						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							// After the throw, idle on a two-frame 160 ms loop.
							pAnimatedSprite.animate(new long[] {160, 160});
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount,
								int pInitialLoopCount) {
							
						}
			    	});
	            }
            };
            
            boss_skel.setZIndex(2);
    		this.attachChild(boss_skel);	
		}
    	else if (type.equals("snowman"))
		{
    		maximum_score += 100;
			// Static body with the ground fixture, so the snowman is solid terrain; its Collided
			// checks bullets only, so touching it does not go through EnemyCollisionDetection.
			Golem_Small boss_golem = new Golem_Small(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.cannon_region, vbom,
                    2,
                    this.physicsWorld, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF,
                    camera, 0, player, this) {
            	
            	boolean collided = false;

				@Override
	            public void throwBone()
	            {
					// Throws only while life > 1.
					if (life > 1)
					{
				    	this.animate(new long [] {150, 150, 150, 150, 150}, false, new AnimatedSprite.IAnimationListener()
				    	{
							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							}
			
							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {	
							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount,
									int pInitialLoopCount) {
							}
			
							@Override
							public void onAnimationFinished(
									AnimatedSprite pAnimatedSprite) {
								
								if (!isCulled(camera) && gameStarted)
		        	    		{
		        	    			if (resourcesManager.falling_block_sound != null)
			        	    			resourcesManager.falling_block_sound.play();
		        	    		}
		                
		                
		                // The snowball starts left of the snowman by half its width plus a quarter
		                // of the ball's width and is scaled to 70%.
		                BossBone bone = new BossBone(getX() - getWidth() / 2 - resourcesManager.snowball_region.getWidth() / 4,
		                    	getY(),
		                    	resourcesManager.snowball_region, vbom,
			                    1,
			                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BULLET_FIXTURE_DEF,
			                    camera)
				        {
				            @Override
				            public void Collided()
				            {
				                switch (EnemyCollisionDetection(player, this, collided, true))
				                {
				                    case NO_COLLISION:
				                        collided = false;
				                        break;
				                    case PLAYER_DIE:
				                        collided = true;
				                        break;
				                    case ENEMY_DIE:
				                        collided = true;
				                        break;
				                }
				                for (int i = 0; i < activeBullets.size(); i++)
				                {
				                    if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
				                    {
				                        // Passes -1 instead of a player distance.
				                        this.setKilledByBullet(-1);
				                        this.ManageCollision();
				                        activeBullets.get(i).deactivateBullet();
				                    }
				                }
				            }
				        };
				
				        bone.setScale(0.7f);
				        GameScene.this.attachChild(bone);
						// After each throw the snowman rests on tile 0.
						stopAnimation(0);
							}
						});
					}
	            }

				@Override
				public void Collided() {
					for (int i = 0; i < activeBullets.size(); i++)
					{
						if (!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i)))
						{
							this.setKilledByBullet((int)(player.getX() - this.getX()));
							this.ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}
            };
            
            boss_golem.setZIndex(2);
    		this.attachChild(boss_golem);	
		}
    }

	/**
	 * Result of EnemyCollisionDetection; DEFAULT means nothing was decided this frame and leaves
	 * the caller's collided flag as it was.
	 */
	enum COLLISION_STATE
	{
		PLAYER_DIE,
		ENEMY_DIE,
		NO_COLLISION,
		DEFAULT
	}

	/**
	 * Decides one frame of player–enemy contact from sprite overlap plus collidedWithEnemy from
	 * the contact listener. Returns ENEMY_DIE for a stomp, star or kick kill, PLAYER_DIE when the
	 * player was hurt, NO_COLLISION when not overlapping or when a stomped enemy survives, and
	 * DEFAULT otherwise, for example while the player is protected, the enemy suspended or either
	 * is dead.
	 */
	private COLLISION_STATE EnemyCollisionDetection(final Player player, final EnemyBase enemy,
	                                                boolean checkCollisionWithEnemyBounceToPlayer,
													boolean intersectY)
	{
		if(enemy != null && player != null)
		{
			if((player.collidesWith(enemy) && !enemy.isProtected))
			{
				if(!enemy.isProtected)
				{
					// The second parameter carries the enemy's collided flag: once a contact was
					// resolved nothing more happens until the overlap ends.
					if (collidedWithEnemy && !checkCollisionWithEnemyBounceToPlayer)
					{
						if (!enemy.isDead() && !player.dead)
						{
							// Stomp: intersectY allowed, the player's bottom edge higher than 5 px
							// below the enemy's bottom edge, and falling faster than 8 units/s.
							// Example: enemy centre 100 and height 40 require a player bottom
							// above 75.
							boolean enemyBounce = intersectY
									&&
									player.getY() - player.getHeight() / 2 + enemy.getHeight() / 2 + 5 > enemy.getY()
									&& player.getBody().getLinearVelocity().y < -8.0f;
							if (!player.isProtectedByStar() && !enemyBounce)
							{
								// An enemy able to slide, on its last tile and not sliding, is
								// kicked instead of hurting: slideDirection is -1 when the player
								// is left of it and 1 otherwise.
								if (enemy.canSlide && enemy.getCurrentTileIndex() == enemy.getTileCount()-1 && !enemy.isSliding)
								{
									//second option to kill enemy by sliding from above
									if(player.getX() < enemy.getX())
									{
										enemy.slideDirection = -1;
									}
									else
									{
										enemy.slideDirection = 1;
									}
									enemy.ManageCollision();
									return COLLISION_STATE.ENEMY_DIE;
								}
								else
								{
									// Protection or a suspended enemy leaves the player unhurt and
									// returns DEFAULT, so the test repeats next frame.
									if (!enemy.isSuspended() && !player.isProtected())
									{
										if (player.decreaseLife() == 0)
										{
											if(music != null)
												music.pause();
											playerDie(true, false);
										}
										else
										{
											changeLifes();
											player.setProtected(8);
										}
										return COLLISION_STATE.PLAYER_DIE;
									}
								}
							}
							else
							{
								if (enemyBounce)
								{
									player.enemyBounce();
									// Clears the flag so this contact is not tested again before a
									// new beginContact.
									collidedWithEnemy = false;
								}
								if (enemy.canSlide)
								{
									if(player.getX() < enemy.getX())
									{
										enemy.slideDirection = -1;
									}
									else
									{
										enemy.slideDirection = 1;
									}
								}
								// A starred player knocks the enemy out through
								// FinishCollidedFromDestroyableBlock(-1); a stomp uses
								// ManageCollision. Both give 100.
								if (player.isProtectedByStar())
									enemy.FinishCollidedFromDestroyableBlock(-1);
								else
									enemy.ManageCollision();

								addToScore(100);

								// Non-killable enemies return NO_COLLISION, which resets the
								// caller's collided flag so they can be stomped again.
								if (enemy.isKillable)
									return COLLISION_STATE.ENEMY_DIE;
								else
									return COLLISION_STATE.NO_COLLISION;
							}
						}
					}
				}
				else
					player.enemyBounce();
			}
			else
				return COLLISION_STATE.NO_COLLISION;
		}
		else
			return COLLISION_STATE.NO_COLLISION;
		return COLLISION_STATE.DEFAULT;
	}

	/**
	 * Acts once, guarded by the dead flag: it silences music, hides the HUD, resets the saved
	 * shots and form to 0, turns every player fixture into a sensor and disables the body, then
	 * opens GameOverScene after 2.5 s (with a hop at 0.8 s) or after 1.5 s; timeEnd switches the
	 * message to the timeout text.
	 */
	private void playerDie(boolean bounceOffScreen, final boolean timeEnd)
	{
		if (!player.dead)
		{

			if(resourcesManager.bossFightSound != null)
				resourcesManager.bossFightSound.pause();
			player.isSwimming = false;
			player.setDead();
			resourcesManager.camera.setChaseEntity(null);

			if(music != null)
				music.pause();

			if(resourcesManager.gameover_sound != null)
				resourcesManager.gameover_sound.play();

			gameHUD.setY(-1000);

			prefs.edit().putInt("bullets", 0).commit();
			prefs.edit().putInt("playerState", 0).commit();

			player.getBody().setLinearVelocity(0,0);
			// -1 when the sprite faces left, 1 otherwise; the hop goes the other way, e.g. facing
			// right gives an impulse of (-30, 40).
			int direction = player.isFlippedHorizontal() ? -1 : 1;
			player.setProtectedInfinite(true);
			// Sensors have no collision response, so the re-enabled body falls through everything
			// during the hop.
			for(int i = 0; i < player.getBody().getFixtureList().size; i++)
				player.getBody().getFixtureList().get(i).setSensor(true);
			player.getBody().setActive(false);
			// Death frame: tile 23 for state 2, tile 22 otherwise.
			if(player.playerState == 2)
				player.stopAnimation(23);
			else
				player.stopAnimation(22);

			if (bounceOffScreen)
			{
				final int direction1 = direction;
				registerUpdateHandler(new TimerHandler(0.8f,
						new ITimerCallback()
						{
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								player.getBody().setActive(true);
								player.getBody().applyLinearImpulse(new Vector2(direction1 * -30.0f, 40.0f), player.getBody().getWorldCenter(), true);

							}
						}));

				//load game over scene

				registerUpdateHandler(new TimerHandler(2.5f,
						new ITimerCallback()
						{
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								String message = resourcesManager.activity.getString(R.string.gameover);
								if(timeEnd)
									message = resourcesManager.activity.getString(R.string.timeout);

								// Child scene with modal update and touch, so this scene stops
								// updating under the game-over scene.
								setChildScene(new GameOverScene(camera, resourcesManager, vbom, GameScene.this,
																engine, currentLevel, message),
																false, true, true);
							}
						}));
			}
			else
			{
				//load game over scene
				registerUpdateHandler(new TimerHandler(1.5f,
						new ITimerCallback()
						{
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								String message = resourcesManager.activity.getString(R.string.gameover);
								if(timeEnd)
									message = resourcesManager.activity.getString(R.string.timeout);
								setChildScene(new GameOverScene(camera, resourcesManager, vbom, GameScene.this,
																engine, currentLevel, message),
																false, true, true);
							}
						}));
			}
		}
	}

	private void createHUD()
	{
		// The HUD exists before loadLevel runs, since a checkpoint restart writes scoreText there.
		gameHUD = new HUD();

		// Transparent 400 x 160 touch pad; touching its left half runs left and its right half
		// runs right.
		Rectangle dpad = new Rectangle(180, 150, 400 , 160, vbom)
		{
			// Remembers the half being held (0 none, 1 left, 2 right), so ACTION_MOVE restarts the
			// run only when the finger crosses to the other half.
			int area = 0;
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			                             final float pTouchAreaLocalX,
			                             final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				switch (pSceneTouchEvent.getAction())
				{
					case TouchEvent.ACTION_DOWN:
					case TouchEvent.ACTION_MOVE:
						{
							if(pTouchAreaLocalX < getWidth() / 2)
							{
								if(area == 2 || area == 0)
								{
									rightArrow.setCurrentTileIndex(0);
									leftArrow.setCurrentTileIndex(1);
									area = 1;
									player.setRun(false);
									player.startAnimation();
								}
							}
							else
							{
								if(area == 1 || area == 0)
								{
									rightArrow.setCurrentTileIndex(1);
									leftArrow.setCurrentTileIndex(0);
									area = 2;
									player.setRun(true);
									player.startAnimation();
								}
							}
							break;
						}
					// Lifting the finger stops the run. Touch areas are bound on ACTION_DOWN
					// (enabled below), so this UP reaches the pad even if the finger left it.
					case TouchEvent.ACTION_UP:
						{
							area = 0;
							player.cancelRun();
							rightArrow.setCurrentTileIndex(0);
							leftArrow.setCurrentTileIndex(0);
							break;
						}
				}

				return true;
			}

		};
		dpad.setColor(Color.TRANSPARENT);
		Sprite dpadKeys = new Sprite(dpad.getWidth()/2, dpad.getHeight()/2,
				resourcesManager.dpad, vbom);
		rightArrow = new TiledSprite(dpadKeys.getWidth() - 35, dpadKeys.getHeight() / 2,
				resourcesManager.dpad_button,vbom);
		rightArrow.setAlpha(0.4f);
		leftArrow = new TiledSprite(35, dpadKeys.getHeight() / 2,
				resourcesManager.dpad_button,vbom);
		leftArrow.setFlippedHorizontal(true);
		leftArrow.setAlpha(0.4f);
		// Squats and, when a pipe trigger is armed, runs the pipe animation. Entering calls
		// sortLayers first so the player draws behind the map; in the water bonus swimming turns
		// on when entering and off when leaving.
		downArrow = new ButtonSprite(dpadKeys.getWidth() / 2, 20,
				resourcesManager.down_button_region,vbom){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			                             final float pTouchAreaLocalX,
			                             final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				switch (pSceneTouchEvent.getAction())
				{
					case TouchEvent.ACTION_DOWN:
					{
						player.setSquatTileIndex();
						if(canEnterPipe)
						{
							if(pipeTypeDownArrowEnter)
							{
								sortLayers();
								player.animateEnterPipe(pipeEnterX, maxXBounds, GameScene.this, maxXBounds2);
								if(isWaterBonus)
									player.isSwimming = true;
							}
							else
							{
								player.animateExitPipe(pipeEndX, pipeEndY, maxXBounds, GameScene.this);
								if(isWaterBonus)
									player.isSwimming = false;
							}

						}
						break;
					}
					case TouchEvent.ACTION_UP:
					{
						// Back to idle only outside a pipe and while standing (footContacts > 0).
						if(!player.isInPipe2 && player.footContacts > 0)
							player.setIdleTileIndex();
						break;
					}
				}

				return true;
			}
		};
		downArrow.setAlpha(0.4f);
		// Transparent 360 x 160 pad rotated -45 degrees; its local left half shoots and runs fast,
		// its right half jumps.
		Rectangle jump = new Rectangle(1020,
				110, 360, 160, vbom)
		{
			int area = 0;
			// touched records a press on the shoot side; the 3.5 s timers fall back to slow
			// running only if no such press happened in between.
			boolean touched = false;
			// One shot per press; ACTION_UP resets it.
			boolean canShot = true;

			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			                             final float pTouchAreaLocalX,
			                             final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				switch(pSceneTouchEvent.getAction())
				{
					case TouchEvent.ACTION_DOWN:
					case TouchEvent.ACTION_MOVE:
					{
						if(pTouchAreaLocalX < getWidth() / 2)
						{
							if(area == 2 || area == 0)
							{
								jumpArrow.setCurrentTileIndex(0);
								shotArrow.setCurrentTileIndex(1);
								// These handlers belong to the pad, not the scene, so
								// clearUpdateHandlers here cancels only the pad's own timers, such
								// as the repeating addJump.
								clearUpdateHandlers();
								area = 1;
								touched = true;
								// Holding the shoot side for 0.7 s switches to fast running,
								// except while swimming.
								registerUpdateHandler(new TimerHandler(0.7f,
										new ITimerCallback() {
											public void onTimePassed(final TimerHandler pTimerHandler) {
												if (touched && !player.isSwimming)
													player.setRunFast();
											}
										}));

								// Only state 2 fires from the pad; the first inactive pooled
								// bullet is used and the loop stops, and nothing fires while all
								// ten are in flight.
								if(player.playerState == 2 && canShot)
								{
									canShot = false;
									for(int i = 0; i < activeBullets.size(); i++)
									{
										Body bodyBullet = activeBullets.get(i).body;

										if (bodyBullet.isActive())
											continue;

										player.startShotAnimation();
										if(resourcesManager.shot_sound != null)
											resourcesManager.shot_sound.play();

										activeBullets.get(i).setVisible(true);
										bodyBullet.setActive(true);
										activeBullets.get(i).setScale(0.8f);

										// The bullet starts 25 px ahead of the player and moves at
										// 25 units/s in the facing direction; the same value goes
										// into initVelocity for the bullet's turn-back check.
										float velocityX = 25.0f;
										activeBullets.get(i).setFlippedHorizontal(false);
										if(player.isFlippedHorizontal())
										{
											velocityX = -25.0f;
											activeBullets.get(i).setFlippedHorizontal(true);
										}
										// Pixels to Box2D units: divide by 32.
										bodyBullet.setTransform((player.getX()+velocityX) / 32.0f,
												player.getY() / 32.0f, 0);
										activeBullets.get(i).setCanUpdate();
										activeBullets.get(i).initVelocity = velocityX;
										activeBullets.get(i).stopAnimation();
										activeBullets.get(i).setCurrentTileIndex(0);
										bodyBullet.setLinearVelocity(velocityX, 0);
										activeBullets.get(i).startRotation(velocityX);
										changeBullets(-1);
										break;
									}
								}
							}
						}
						else
						{
							if(area == 1 || area == 0)
							{
								// The jump is ignored while the player is changing size.
								if(player.resizing)
									break;
								jumpArrow.setCurrentTileIndex(1);
								shotArrow.setCurrentTileIndex(0);
								area = 2;
								touched = false;

								// Unless the shoot side is pressed within 3.5 s, running drops to
								// slow.
								registerUpdateHandler(new TimerHandler(3.5f,
										new ITimerCallback() {
											public void onTimePassed(final TimerHandler pTimerHandler) {
												if (!touched) {
													player.setRunSlow();
													touched = true;
												}
											}
										}));

								// While the jump side stays held, addJump runs every 0.01 s;
								// releasing clears it.
								registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback()
								{
									@Override
									public void onTimePassed(TimerHandler pTimerHandler)
									{
										player.addJump();
									}
								}));
								player.jump(1);

							}
						}
						break;
					}
					case TouchEvent.ACTION_UP:
					{
						canShot = true;
						area = 0;
						jumpArrow.setCurrentTileIndex(0);
						shotArrow.setCurrentTileIndex(0);
						clearUpdateHandlers();
						touched = false;
						registerUpdateHandler(new TimerHandler(3.5f,
								new ITimerCallback()
								{
									public void onTimePassed(final TimerHandler pTimerHandler)
									{
										if(!touched)
										{
											player.setRunSlow();
											touched = true;
										}
									}
								}));
						break;
					}
				}

				return true;
			}
		};
		// Nudged 50 px up and 20 px right from its constructed position.
		jump.setY( jump.getY() + 50);
		jump.setX(jump.getX() + 20);
		jump.setColor(Color.TRANSPARENT);
		jumpArrow = new TiledSprite(jump.getWidth() / 4 * 3, jump.getHeight()/2,
				resourcesManager.jump_arrow_button_region,vbom);
		jumpArrow.setAlpha(0.4f);

		shotArrow = new TiledSprite(jump.getWidth()/4,jump.getHeight()/2,
				resourcesManager.shot_button_region, vbom);
		shotArrow.setAlpha(0.4f);
		// The arrows are counter-rotated so they stay upright on the tilted pad.
		jump.setRotation(-45);
		jumpArrow.setRotation(-jump.getRotation());
		shotArrow.setRotation(-jump.getRotation());

		ButtonSprite pause = new ButtonSprite(80, 650,
				resourcesManager.pause_button_region, vbom)
		{
			@Override
			public boolean onAreaTouched(TouchEvent touch_event, float X, float Y)
			{
				if(touch_event.isActionUp())
				{
					pauseScene();
				}
				else if(touch_event.isActionDown())
				{
					if(resourcesManager.bubble_sound != null)
						resourcesManager.bubble_sound.play();
				}

				return super.onAreaTouched(touch_event, X, Y);
			}
		};
		pause.setScale(0.9f);

		// Placeholder strings size the Text buffers; setText then shows the localized label and
		// the value.
		scoreText = new Text(220, 605, resourcesManager.fontSmall,
				"Score:\n0123456789",new TextOptions(HorizontalAlign.LEFT),vbom);
		scoreText.setAnchorCenter(0,0);
		scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n0" );

		timeText = new Text(scoreText.getX() + 200, 605,
				resourcesManager.fontSmall, resourcesManager.activity.getString(R.string.time) + "\n" + time,
				new TextOptions(HorizontalAlign.LEFT), vbom);
		timeText.setAnchorCenter(0,0);
		gameHUD.attachChild(timeText);

		coinText = new Text(timeText.getX() + 200, 605, resourcesManager.fontSmall,
				"Coins:\nXXXXXXXXXXXXXXXXXXXX" + coinsCollected,
				new TextOptions(HorizontalAlign.LEFT), vbom);
		coinText.setText(resourcesManager.activity.getString(R.string.coins) + "\n" + coinsCollected );
		coinText.setAnchorCenter(0,0);
		gameHUD.attachChild(coinText);
		// Binds each touch to the area it started on, so MOVE and UP keep reaching that area.
		gameHUD.setTouchAreaBindingOnActionDownEnabled(true);

		gameHUD.registerTouchArea(pause);
		gameHUD.registerTouchArea(jump);
		gameHUD.registerTouchArea(dpad);
		gameHUD.registerTouchArea(downArrow);
		dpadKeys.attachChild(leftArrow);
		dpadKeys.attachChild(rightArrow);
		dpadKeys.attachChild(downArrow);
		dpadKeys.setAlpha(0.4f);
		dpad.attachChild(dpadKeys);
		jump.attachChild(jumpArrow);
		jump.attachChild(shotArrow);
		gameHUD.attachChild(pause);
		gameHUD.attachChild(scoreText);
		gameHUD.attachChild(jump);
		gameHUD.attachChild(dpad);
		// Makes these controls the camera's HUD.
		camera.setHUD(gameHUD);
	}

	/**
	 * Does nothing once the level is finished. Hides the HUD, pauses boss and level music and
	 * opens PauseScene as a modal child, which halts this scene's updates and clock.
	 */
	public void pauseScene()
	{
		if(!levelFinished)
		{
			gameHUD.setY(-1000);
			if(resourcesManager.isBossFight)
				try
				{
					resourcesManager.bossFightSound.pause();
				}catch (Exception e) {}
			setChildScene(new PauseScene(camera, resourcesManager, vbom, this, this.engine, currentLevel, music),
					false, true, true);
			if(music != null)
				music.pause();
		}
	}

	/**
	 * Normal order: map at z 0, player at 3 above it.
	 */
	public void sortLayersBack()//sort map layers
	{
		mTMXTiledMap.setZIndex(0);
		player.setZIndex(3);
		sortChildren();
	}

	/**
	 * Map at z 1 above the player at 0, so the player vanishes into pipes.
	 */
	public void sortLayers()//sort map layers
	{
		mTMXTiledMap.setZIndex(1);
		player.setZIndex(0);
		sortChildren();
	}

	/**
	 * Repeating 0.5 s timer. While pauseTime is false it shows the current value, then decrements,
	 * so the first tick reads 400. At 50 (25 s left) it starts the pulse and the hurry-up text
	 * once; at 0 it calls playerDie with the timeout message, and later ticks keep calling it
	 * while playerDie acts only once.
	 */
	private void updateTime()
	{
		registerUpdateHandler(new TimerHandler(0.5f, true,
				new ITimerCallback()
				{
					boolean animationStarted = false;
					public void onTimePassed(final TimerHandler pTimerHandler)
					{
						if(!pauseTime)
						{
							if(time > 0)
							{
								if(time <= 50)
								{
									if(!animationStarted)
									{
										timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
												new ScaleModifier(0.9f, 1.0f, 1.1f),
												new ScaleModifier(0.9f, 1.1f, 1.0f)
										)));
										animationStarted = true;
										final Text text = new Text(600,
												450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up), vbom);
										gameHUD.attachChild(text);
										if(resourcesManager.runningtime_sound != null)
											resourcesManager.runningtime_sound.play();
										// Registered on the scene: 2 s later the hurry-up text
										// fades out over 5 s.
										registerEntityModifier(new DelayModifier(2,new IEntityModifier.IEntityModifierListener() {
											@Override
											public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
												text.registerEntityModifier(new AlphaModifier(5, 1, 0));
											}
											@Override
											public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {}
										}));
									}
								}
								timeText.setText(resourcesManager.activity.getString(R.string.time) + "\n" + time);
							}
							else
								playerDie(true, true);
							time--;
						}
					}
				}));

	}

	/**
	 * Each background region becomes a full-screen parallax sprite, taken from the last region to
	 * the first with factors -4, -3.5, -3 and so on. The layer is twice the map width in pixels.
	 */
	private void createBackground()
	{
		ParallaxLayer parallaxLayer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 2 * 32, true);



		int i = 0;

		for (int j = resourcesManager.backgroundRegions.size() - 1; j >= 0; j--)
		{
			Sprite backgroundSprite[] = new Sprite[1];
			backgroundSprite[0] = new Sprite(600, 352, 1200, 704,
					ResourcesManager.getInstance().backgroundRegions.get(j), vbom);

			parallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-4 + i * 0.5f, backgroundSprite[0], true, 1));
			i++;
		}

		attachChild(parallaxLayer);

		// Empty holder for the bonus-area background, hidden until used.
		bonusBackEntity = new Entity(0, 0);
		bonusBackEntity.setVisible(false);
		attachChild(bonusBackEntity);
	}

	/**
	 * Adds the delta: +10 from power-ups, -1 per shot, 0 to keep the loaded count.
	 */
	public void changeBullets(int add){
		bulletCount += add;
	}

	public void changeLifes(){
	}

	/**
	 * Adds points, refreshes the HUD and pulses the label to 110% over 0.5 s before snapping back
	 * to 1.
	 */
	public void addToScore(int i){
		score += i;
		scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
		scoreText.registerEntityModifier(new ScaleModifier(0.5f, 1f, 1.1f,new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0,IEntity arg1) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,IEntity arg1) {scoreText.setScale(1);}
			}
		));
	}

	/**
	 * Callers raise coinsCollected first; this only redraws and pulses the label.
	 */
	public void addToCoin(){		
		coinText.setText(resourcesManager.activity.getString(R.string.coins) + "\n" + coinsCollected);
		coinText.registerEntityModifier(new ScaleModifier(0.5f, 1f, 1.1f,new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0,IEntity arg1) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> arg0,IEntity arg1) {coinText.setScale(1);}
			}
		));
	}

	/**
	 * Same text update without the pulse.
	 */
	public void addToCoinNoAnimation(){
		coinText.setText(resourcesManager.activity.getString(R.string.coins) + "\n" + coinsCollected);
	}

	/********* initialization methods ***************************/
	private void createPhysics(){
		// 60 fixed steps per second, gravity 35 downward (AndEngine y points up), no sleeping, 8
		// velocity and 3 position iterations.
		physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);
		physicsWorld.setContactListener(contactListener());
		// As an update handler, the world steps only while the scene updates, so it freezes under
		// modal child scenes.
		registerUpdateHandler(physicsWorld);
	}

	/**
	 * Contacts are matched by body user data: the strings "player", "ground", "trap", "star",
	 * "bullet" and "physics", and UserDataCustom for enemies. Fixture order in a contact is
	 * arbitrary, so each pair is tested both ways.
	 */
	private ContactListener contactListener(){
		return new ContactListener(){
			@Override 
			public void beginContact(Contact contact){
				final Fixture x1 = contact.getFixtureA();
				final Fixture x2 = contact.getFixtureB();
				// Bodies without user data are ignored.
				if (x1.getBody().getUserData() == null || x2.getBody().getUserData() == null) return;
				
				// player - ground begin
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")){ 
					// Only the player's "foot" fixture counts for landing.
					if(x2.getUserData().toString().equals("foot")){
						// Reopens block hits on every foot–ground contact.
						canDestroyBlock=true;
						// Landing happens on the first ground contact only; touching a second body
						// while already standing just raises the counter.
						if(beginBeforeEnd == 0)
						{
							player.increaseFootContacts();
							player.onGround=true;
							player.jumped=false;
							player.stopAnimation();
							if(x2.getBody().getLinearVelocity().x == 0){
								if(player.getLifes() > 0)
									player.setIdleTileIndex();	
							}
							if(player.isRunning() && !player.isAnimationRunning())
								player.startAnimation();
						}
						beginBeforeEnd++;
					}
					return;
				}
				if(x1.getBody().getUserData().equals("player") && x2.getBody().getUserData().equals("ground")){
					if(x1.getUserData().toString().equals("foot")){
						canDestroyBlock=true;
						if(beginBeforeEnd == 0)
						{
							player.increaseFootContacts();
							player.onGround=true;
							player.jumped=false;
							player.stopAnimation();
							if(x1.getBody().getLinearVelocity().x == 0){
								if(player.getLifes() > 0)
									player.setIdleTileIndex();	
							}
							if(player.isRunning() && !player.isAnimationRunning())
								player.startAnimation();
						}
						beginBeforeEnd++;
					}
					return;
				}
				
				// player - trap
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")){
					// The player's update reads the flag each frame.
					collidedWithTrap = true;
					return;
				} 
				if(x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")){
					collidedWithTrap = true;
					return;
				} 
				
				
				// star - ground
				if(x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground")){
					// A star below a ground body passes through it: its fixture becomes a sensor
					// when its centre lies below the ground's centre minus both shapes' radii, and
					// turns solid otherwise.
					if(x2.getBody().getPosition().y < (x1.getBody().getPosition().y - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())){
						x2.getBody().getFixtureList().get(0).setSensor(true);
					}else{
						x2.getBody().getFixtureList().get(0).setSensor(false);
					}
					return;
				}
				if(x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star")){
					if(x1.getBody().getPosition().y < (x2.getBody().getPosition().y - x2.getBody().getFixtureList().get(0).getShape().getRadius() - x1.getBody().getFixtureList().get(0).getShape().getRadius())){
						x1.getBody().getFixtureList().get(0).setSensor(true);
					}else{
						x1.getBody().getFixtureList().get(0).setSensor(false);
					}
					return;
				}
				// bullet
				if(x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground") || x1.getBody().getUserData().equals("physics"))){
					// A bullet meeting ground or a "physics" body keeps its x speed and gets
					// upward speed 8.
					x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x, 8));
					return;
				}
				if((x2.getBody().getUserData().equals("ground") || x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet")){
					x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x, 8));
					return;
				}
				
				
				
				// enemy
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){ // player <- enemy
					// Either order flags the contact for EnemyCollisionDetection.
					collidedWithEnemy = true;
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){ // player -> enemy
					collidedWithEnemy = true;
					
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("trap")){ // enemy -> trap
					EnemyBase e1 = ((UserDataCustom)x2.getBody().getUserData()).getObject();
					// A sliding enemy meeting a trap is knocked out and stops sliding.
					if(e1.isSliding){
						e1.FinishCollidedFromDestroyableBlock(-1);
						e1.isSliding = false;
					}
				} else if(x1.getBody().getUserData() instanceof UserDataCustom && x2.getBody().getUserData().equals("trap")){ // trap <- enemy
					EnemyBase e1 = ((UserDataCustom)x1.getBody().getUserData()).getObject();
					if(e1.isSliding){
						e1.FinishCollidedFromDestroyableBlock(-1);
						e1.isSliding = false;
					}
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData() instanceof UserDataCustom){ // enemy - enemy
					Log.e("aa", "kolizja");
					
					EnemyBase e1 = ((UserDataCustom)x1.getBody().getUserData()).getObject();
					EnemyBase e2 = ((UserDataCustom)x2.getBody().getUserData()).getObject();
					// Enemy against enemy: a sliding one knocks out a living other, two sliding
					// ones knock out each other, and two living walkers both reverse their x
					// velocity.
					if(e1.isSliding && e2.isSliding){
						if(!e1.isDead()){
							e1.FinishCollidedFromDestroyableBlock(-1);
						}
						if(!e2.isDead()){
							e2.FinishCollidedFromDestroyableBlock(-1);
						}
					}else if(e1.isSliding){
						if(!e2.isDead()){
							e2.FinishCollidedFromDestroyableBlock(-1);
						}
					}
					else if(e2.isSliding){
						Log.e("1", "e2 slide");
						if(!e1.isDead()){
							e1.FinishCollidedFromDestroyableBlock(-1);
						}
					}
					else if(!e1.isDead() && !e2.isDead()){
						x1.getBody().setLinearVelocity(-x1.getBody().getLinearVelocity().x, x1.getBody().getLinearVelocity().y);
						x2.getBody().setLinearVelocity(-x2.getBody().getLinearVelocity().x, x2.getBody().getLinearVelocity().y);
					}
				}
			}
			// Leaving ground mirrors landing: it needs the foot fixture, a living player and an
			// active body; in any other state the counter is left unchanged.
			@Override
			public void endContact(Contact contact){ // player +> ground, trap
				final Fixture x1 = contact.getFixtureA();
				final Fixture x2 = contact.getFixtureB();
				if (x1.getBody().getUserData() == null || x2.getBody().getUserData() == null) return;
				
				// player -> ground
				if(x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("player")){ 
				
					if(x2.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive()){
						
							// Leaving ground only when the last contact ends. Example: feet on two
							// boxes give count 2; the first end keeps the player grounded with
							// count 1, the second starts the fall with count 0.
							if(beginBeforeEnd == 1)
							{
								player.onGround=false;
								player.decreaseFootContacts();
								player.stopAnimation();
								if(player.getLifes() > 0){
									if(player.jumped){
										player.animateJump();
										player.jumped = false;
									}else {
										player.setJumpTileIndex();
										// Leaving ground without a jump at move speed 2 sets the
										// vertical speed to 3.8.
										if(player.getMoveSpeed() == 2){
											player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
										}
									}
								}
							}
						beginBeforeEnd--;
						// Clamped at zero.
						if(beginBeforeEnd<0) beginBeforeEnd=0;
					}
					return;
				} else if(x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("player")){
					if(x1.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive()){
						
							if(beginBeforeEnd == 1)
							{
								player.onGround=false;
								player.decreaseFootContacts();
								player.stopAnimation();
								if(player.getLifes() > 0){
									if(player.jumped){
										player.animateJump();
										player.jumped = false;
									}else {
										player.setJumpTileIndex();
										if(player.getMoveSpeed() == 2){
											player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
										}
									}
								}
							}
						beginBeforeEnd--;
						if(beginBeforeEnd<0) beginBeforeEnd=0;
					}
					return;
				}
				
				
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")){
					collidedWithTrap = false;
					return;
				} 
				if(x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")){
					collidedWithTrap = false;
					return;
				} 
				
				// enemy
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){ // player <- enemy
					// Contact over, so EnemyCollisionDetection waits for the next beginContact.
					collidedWithEnemy = false;
					
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){ // player -> enemy
					collidedWithEnemy = false;
				}
			}
			// Player–enemy contacts are disabled before solving, so the bodies overlap without
			// pushing each other while begin and end events still arrive for the enemy flags.
			@Override
			public void preSolve(Contact contact, Manifold oldManifold){
				final Fixture x1 = contact.getFixtureA();
				final Fixture x2 = contact.getFixtureB();
				if(x1==null || x2==null) return;
				if (x1.getBody().getUserData() == null || x2.getBody().getUserData() == null) return;
				
				// player kontra enemy
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){ // player <- enemy
					contact.setEnabled(false);
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){ // player -> enemy
					contact.setEnabled(false);
				} 
			}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse){
			}
			
		};
	}

	/**
	 * Frees the map, scene and physics world through ResourcesManager and drops the result window
	 * and the bullet pool; any exception is discarded.
	 */
	public void unloadScene(){
		try
		{
			resourcesManager.unloadTMXMap(mTMXTiledMap);
			resourcesManager.unloadScene(this);
			resourcesManager.unloadPhysics(physicsWorld);
			levelCompleteWindow.detachChildren();
			levelCompleteWindow.detachSelf();
			levelCompleteWindow = null;
			activeBullets.clear();
		} catch(Exception e){}
	}

	@Override
	public void onBackKeyPressed() {	
		// In play the back key opens the pause dialog, as the pause button does.
		if(gameStarted && !player.dead)
			pauseScene();
	}

	@Override
	public void createScene(){
	}

	/**
	 * Keyboard controls: A runs left, D runs right, Z fires. KeyEvent actions are compared with
	 * TouchEvent constants; in Android both use 0 for down and 1 for up.
	 */
	@Override
	public boolean onKeyPressed(final int pKeyCode, final KeyEvent pEvent)
	{
		// For A, a cancelled event and any action other than down stop the run.
		if (pKeyCode == KeyEvent.KEYCODE_A) {
			if (pEvent.isCanceled())
				player.cancelRun();
			switch (pEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				player.setRun(false);
				player.startAnimation();
				break;
			default:
				player.cancelRun();
			}
		}
		if (pKeyCode == KeyEvent.KEYCODE_D) {
			switch (pEvent.getAction())
			{
			case TouchEvent.ACTION_DOWN:
				player.setRun(true);
				player.startAnimation();
				break;
			case TouchEvent.ACTION_UP:
				player.cancelRun();
			}
		}
		if (pKeyCode == KeyEvent.KEYCODE_C) {
			pEvent.getAction();
		}
		if (pKeyCode == KeyEvent.KEYCODE_Z) { // fireKey 
			if (pEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// Keyboard firing needs shots left but not state 2, unlike the touch pad; the
				// bullet starts 15 px ahead with velocity (±15, 3) and initVelocity ±15.
				if (bulletCount > 0)
					for (int i = 0; i < activeBullets.size(); i++) {

						Body body = activeBullets.get(i).body;
						if (body.isActive() == false) {
							if (resourcesManager.shot_sound != null)
								resourcesManager.shot_sound.play();
							
							activeBullets.get(i).setVisible(true);
							body.setActive(true);
							float add = 15f;
							activeBullets.get(i).setFlippedHorizontal(false);
							if(player.isFlippedHorizontal()){
								add = -15f;
							}
							body.setTransform((player.getX()+add)/32,
									(player.getY())/32, 0);
							activeBullets.get(i).setCanUpdate();
							
							activeBullets.get(i).initVelocity = add;
							activeBullets.get(i).stopAnimation();
							activeBullets.get(i).setCurrentTileIndex(0);
							body.setLinearVelocity(add, 3);
							changeBullets(-1);
							break;
						}
						
					}

			}
		}
		return true;
	}

	/**
	 * Four sets of four small debris sprites, each with a dynamic box body linked by a
	 * PhysicsConnector. Category and mask 0 make the pieces collide with nothing, so they simply
	 * fall. Sprites start parked at (-100, -100).
	 */
	private void initDestroyElements(){
		
		for(int j=0;j<4;j++){
			Body[] rocks = new Body[4];
			for(int i=0;i<4;i++){
				final TiledSprite rock = new TiledSprite(-100,-100,  resourcesManager.destroyblock_region, vbom);
				// destroyableType is 1 here, giving tile 2 until animateDestoryElements sets the
				// tile for each break.
				rock.setCurrentTileIndex(destroyableType*3 - 1);
				rock.setZIndex(3);
				rock.setScale(0.3f);
				attachChild(rock);
				FixtureDef PLAYER_FIX = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0.0f, false, (short) 0, (short) 0, (short) 0);
				Body body = PhysicsFactory.createBoxBody(physicsWorld, rock, BodyDef.BodyType.DynamicBody, PLAYER_FIX);
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(rock, body));
				// The body carries its sprite as user data so animateDestoryElements can reach it.
				body.setUserData(rock);
				rocks[i] = body;
			}
			destroyElements.add(rocks);
		}
}

	/**
	 * Uses the sets in turn, so a fifth break soon after four others takes the first set's pieces
	 * again. Pieces start at the four corners, 16 px from the centre; the top two launch upward at
	 * 17, the bottom two at 14, all outward at 2 and spinning at 7 rad/s.
	 */
	private void animateDestoryElements(float x, float y, int destroyableType){
		final Body[] rocks = destroyElements.get(destroyableCounter);
		// Example: counter 3 uses set 3, then wraps to 0.
		destroyableCounter = (destroyableCounter+1)%destroyElements.size();
		for(int i =0;i<rocks.length;i++){
			final Body body = rocks[i];
			TiledSprite rock = (TiledSprite)body.getUserData();
			// Debris tile for the block's type: type*3+2.
			rock.setCurrentTileIndex((destroyableType + 1)*3 - 1);
			if(i==0){
				body.setTransform((x-16)/32,(y+16)/32, 0);
				body.setLinearVelocity(-2, 17);
				body.setAngularVelocity(7);
			}else if(i==1){
				body.setTransform((x+16)/32,(y+16)/32, 0);
				body.setLinearVelocity(2, 17);
				body.setAngularVelocity(-7);
			}else if(i==2){
				body.setTransform((x-16)/32,(y-16)/32, 0);
				body.setLinearVelocity(-2, 14);
				body.setAngularVelocity(7);
			}else{
				body.setTransform((x+16)/32,(y-16)/32, 0);
				body.setLinearVelocity(2, 14);
				body.setAngularVelocity(-7);
			}
		}
	}

	/**
	 * Applies items bought outside the level, clearing each flag right after use so each applies
	 * once. Mushroom grows the player one step; flower calls both increase steps; star gives 50
	 * units of star protection; hidden_block reveals every hidden block of this level.
	 */
	public void updateInAppBillingEvents(){
		if(inAppBillingPreferences.getBoolean("mushroom", false)){
			player.increasePlayerState(1);
			inAppBillingPreferences.edit().putBoolean("mushroom", false).commit();
		} if(inAppBillingPreferences.getBoolean("flower", false)){
			player.increasePlayerState(1);
			player.increasePlayerState(2);
			inAppBillingPreferences.edit().putBoolean("flower", false).commit();
		} if(inAppBillingPreferences.getBoolean("star", false)){
			player.setProtectedByStar(50);
			inAppBillingPreferences.edit().putBoolean("star", false).commit();
		} if(inAppBillingPreferences.getBoolean("hidden_block", false)){
			showHiddenBlocks=true;
			showHiddenBlocks();
			inAppBillingPreferences.edit().putBoolean("hidden_block", false).commit();
		} 
	}

	/**
	 * For each hidden block: shows it, enables body2, writes it into its four cells and merges it
	 * into the line over its row. It runs after loadLevel and createLinePhysicsOverBlocks, since
	 * editLineBodies rebuilds the lines they made.
	 */
	private void showHiddenBlocks(){
		for(int i=0;i<hiddenBlocksArray.size();i++){
			hiddenBlocksArray.get(i).setVisible(true);
			hiddenBlocksArray.get(i).body2.setActive(true);
			// The parallel lists give the block's top-left cell.
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)+1] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)+1] = hiddenBlocksArray.get(i);
			editLineBodies(hiddenBlocksArray.get(i),true);
		}
	}
}
