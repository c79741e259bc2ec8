package com.selravo.scene;

import android.app.Activity;
import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.selravo.base.BaseScene;
import com.selravo.extras.LevelCompleteWindow;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;
import com.selravo.object.BlockBase;
import com.selravo.object.BlockBonus;
import com.selravo.object.FlameBullet;
import com.selravo.object.Fog;
import com.selravo.object.Physics;
import com.selravo.object.Player;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene  {
	private BlockBase[][] blocksArray;
	
	private PhysicsWorld physicsWorld;
	
	/**
	 * Each category is a distinct power of two so they combine with |. Box2D lets two fixtures
	 * collide only when each one's category is in the other's mask, so changing a collision means
	 * editing both masks.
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
	 * Platforms leave out bonuses, enemies, birds and eggs, so those pass through while the
	 * player, sliding enemies, bullets and the foot sensor stand on them.
	 */
	public static final short MASKBITS_PHYSICS_PLATFORM = CATEGORYBIT_PLAYER
			   | CATEGORYBIT_ENEMY_SLIDING
			   | CATEGORYBIT_BULLET
			   | CATEGORYBIT_FOOT_SENSOR 
			   ;
	public static final short MASKBITS_PLAYER =  CATEGORYBIT_PHYSICS
											   | CATEGORYBIT_PLAYER
											   | CATEGORYBIT_ENEMY_SLIDING
											   | CATEGORYBIT_ENEMY 
											   | CATEGORYBIT_ENEMY_BIRD
											   | CATEGORYBIT_FOOT_SENSOR
											   | CATEGORYBIT_ENEMY_BULLET
											   | CATEGORYBIT_ENEMY_EGG
											   ;
	public static final short MASKBITS_BONUS =   CATEGORYBIT_FOOT_SENSOR
												|CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_ENEMY = CATEGORYBIT_PHYSICS
											  |CATEGORYBIT_PLAYER
											  |CATEGORYBIT_ENEMY
											  |CATEGORYBIT_ENEMY_OBSTACLE
											  |CATEGORYBIT_FOOT_SENSOR
											  |CATEGORYBIT_ENEMY_SLIDING
											  ;
	public static final short MASKBITS_ENEMY_BIRD = CATEGORYBIT_PHYSICS
												  |CATEGORYBIT_PLAYER
												  |CATEGORYBIT_ENEMY
												  |CATEGORYBIT_FOOT_SENSOR
												  |CATEGORYBIT_ENEMY_SLIDING
												  ;
	public static final short MASKBITS_ENEMY_OBSTACLE = CATEGORYBIT_BONUS
													  | CATEGORYBIT_ENEMY
													  | CATEGORYBIT_BULLET
													  | CATEGORYBIT_FOOT_SENSOR
													  ;
	public static final short MASKBITS_BULLET = CATEGORYBIT_FOOT_SENSOR
											   | CATEGORYBIT_PHYSICS
											   | CATEGORYBIT_ENEMY
											   | CATEGORYBIT_ENEMY_SLIDING
											   ;
	public static final short MASKBITS_ENEMY_BULLET = CATEGORYBIT_FOOT_SENSOR
												    | CATEGORYBIT_PLAYER
												    | CATEGORYBIT_PHYSICS;
	/**
	 * The foot sensor reports contact with ground only.
	 */
	public static final short MASKBITS_FOOT_SENSOR = CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_ENEMY_SLIDING = CATEGORYBIT_PHYSICS
													 | CATEGORYBIT_PLAYER
													 | CATEGORYBIT_ENEMY
													 | CATEGORYBIT_ENEMY_BIRD
													 | CATEGORYBIT_FOOT_SENSOR
													 | CATEGORYBIT_ENEMY_SLIDING
													 ;
	public static final short MASKBITS_ENEMY_FLYING_DIE = MASKBITS_ENEMY_BIRD;
	public static final short MASKBITS_ENEMY_EGG = CATEGORYBIT_FOOT_SENSOR
												 | CATEGORYBIT_PLAYER
												 | CATEGORYBIT_PHYSICS
												 | CATEGORYBIT_ENEMY
												 ;
	public static final short MASKBITS_LINE = CATEGORYBIT_FOOT_SENSOR
											  |CATEGORYBIT_PLAYER;
	
	/**
	 * The arguments are density, elasticity, friction, sensor flag, category, mask and group
	 * index; group 0 leaves filtering to the bits.
	 */
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);
	public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);
	public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);
	public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);

	/**
	 * Of all these definitions, only the player has friction 1.
	 */
	public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 1,false,CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);
	public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_PLAYER, MASKBITS_LINE, (short) 0);
	public static final FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0);
	public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);
	public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);
	public static final FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);
	public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_BULLET, MASKBITS_ENEMY_BULLET, (short) 0);

	/**
	 * Elasticity 1 makes obstacles and bullets bounce back at full speed; the bullet update
	 * retires a bullet on that reversal.
	 */
	public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1, 0,false,CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short) 0);
	public static final FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1, 0,false,CATEGORYBIT_BULLET, MASKBITS_BULLET, (short) 0);
	public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short) 0);
	public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,false,CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short) 0);
	/**
	 * As a sensor it reports contacts but never pushes bodies.
	 */
	public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0,true,CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short) 0);

	private boolean showHiddenBlocks = false;
	
	public int coinsCollected;
	public int enemiesKilled;
	public int blockDestroyed;
	public int hiddenBlocksFound;
	private boolean canDestroyBlock;
	private boolean canEnterPipe;
	
	private int destroyableType;
	
	public boolean gameStarted;
	public boolean levelFinished;
	private boolean hold;
	private boolean collidedWithTrap;
	private boolean collidedWithEnemy;
	
	private int bulletCount;
	
	private boolean collidedWithVertical;
	
	
	private TiledSprite shotArrow, leftArrow, rightArrow, jumpArrow;
	private ButtonSprite downArrow;
	
	private float cloudsFallFinishX, cloudsFallX;
	
	private int score = 0;
	private boolean first = true;
	private Text scoreText;
	private int maximum_score = 1000;
	private Text timeText;
	private Text coinText;
	
	
	
	
	public boolean pauseTime = false;
	private int time = 400;
	
	
	private Text gameOverText;
	private boolean gameOverDisplayed = false;
	
	private HUD gameHUD;
	public TMXTiledMap mTMXTiledMap;
	
	
	
	
	private ArrayList<BlockBonus> hiddenBlocksArray;
	private ArrayList<Integer> hiddenBlocksRows;
	private ArrayList<Integer> hiddenBlocksCols;
	public int bonusType = -1;
	private boolean touchingPipeRect1 = false;
	  
	private boolean touchingPipeRect2 = false;
	  
	  

	 
	private float pipeEndY, pipeStartX, pipeEnterX, pipeEndX;
	private Body starBody;
	private float maxXBounds, maxXBounds2;
	private boolean isWaterBonus, pipeTypeDownArrowEnter;
	private Entity behindTMXMap;
	private Fog fog;
	public Entity bonusBackEntity;
	public boolean underground_level;
	
	public Player player;
	long startTime;
	boolean a = true;
	
	public int beginBeforeEnd;
	private boolean aaaa;
	 
	 int  destroyableCounter;
	 SharedPreferences inAppBillingPreferences;
	 private SharedPreferences prefs;
	 private int currentLevel;
	 public Music music;
	 SharedPreferences prefsGP;
	 
	 private LevelCompleteWindow levelCompleteWindow;
	 
	 private ArrayList<Body[]> destroyElements;
	 private ArrayList<FlameBullet> activeBullets;
	 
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
			// coinsCollected is read from preferences, so coins carry over between levels while
			// the other counters start at zero.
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
			
			// Every tenth level, such as 10 or 20, gets castle music.
			if(currentLevel%10==0){
				music = resourcesManager.castle_music;
			}
			else{
					music = ResourcesManager.getInstance().world1_music;
			}
			// Rewind so a reused track starts from the beginning.
			if(music!=null)
				music.seekTo(0);	
			  	
			createHUD();  
			levelCompleteWindow =  new LevelCompleteWindow(vbom);
			// createPhysics runs before every step that passes physicsWorld on.
			createPhysics();
			loadLevel(currentLevel);
			
			createLinePhysicsOverBlocks();
			initBullets();
			initDestroyElements();
			
			updateInAppBillingEvents();
			
			// The HUD is parked off screen at y -2000 while loading and countdown are shown.
			resourcesManager.camera.getHUD().setY(-2000);
			
			
			// This is a 30000x704 black cover parked at -1000,-1000 until makeTransition. Z-index
			// 10 plus sortChildren keeps it drawn above the map.
			transitionRectangle = new Rectangle(-1000, -1000, 1200 *25, 704, vbom);
			transitionRectangle.setCullingEnabled(true);
			transitionRectangle.setZIndex(10);
			transitionRectangle.setColor(Color.BLACK);
			attachChild(transitionRectangle);
			sortChildren();
			// Align the loading overlay with the camera's left bound so it covers the view.
			SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
			this.setChildScene(SceneManager.getInstance().loadingScene);
				
			// This fires once after 0.2 s. The countdown is attached with the level still drawn
			// underneath, but with its updates and touches blocked. loadingScene x is reset to 0
			// for its next use.
			registerUpdateHandler(new TimerHandler(.2f, new ITimerCallback() 
		    {
				
		        public void onTimePassed(TimerHandler pTimerHandler) 
		        {
		        	clearChildScene();
		        	SceneManager.getInstance().loadingScene.setX(0);
		        	GameScene.this.setChildScene(ResourcesManager.getInstance().countDownScene, false, true, true);
		        	ResourcesManager.getInstance().countDownScene.start(GameScene.this, music, lvl);
		        	updateTime();
		        }
		    }));
	 }
	 

	private Rectangle transitionRectangle;
	/**
	 * The sequence fades in for 0.3 s, holds for 0.1 s and fades out for 0.3 s, 0.7 s in total.
	 * Centred at half its width, x 15000, the cover spans x 0 to 30000. Afterwards it is parked
	 * and scaled to zero width.
	 */
	public void makeTransition(){
		 transitionRectangle.setAlpha(0.0f);
		 transitionRectangle.setScaleX(1.0f);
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
	
	public void updateTransitionRectPosition(){
		transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
	}
	
	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_GAME;
	}
	
	@Override
	public void disposeScene()
	{
		camera.setHUD(null);
		// Restore the camera to a 1200x704 area centred at 600,240, without HUD or chase entity.
		camera.setBounds(0, 0, 25*48, 704);
		camera.setChaseEntity(null);
		camera.setCenter(600, 240);
	}
	
	/**
	 * This is a pool of ten bullets created once and reused. A bullet is deactivated when its x
	 * velocity no longer has the sign of initVelocity, after bouncing back or stopping. It is also
	 * deactivated when it is more than 650 px either side of the camera centre.
	 */
	private void initBullets()
	{
		final int BULLET_COUNT = 10;
		activeBullets = new ArrayList<FlameBullet>();
		FlameBullet b;
		for(int i=0; i<BULLET_COUNT; i++){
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
	 * This builds one static line body per horizontal run of two or more blocks whose top is open,
	 * scanning columns in steps of two. It reads blocksArray, so it must follow loadLevel, and an
	 * empty grid fails on blocksArray[0].
	 */
	private void createLinePhysicsOverBlocks(){
		
		int end, rows = blocksArray.length, cols = blocksArray[0].length;
		Body lineBody;
		// Starting at row 2 leaves rows 0 and 1 without lines. The free-above test also skips a
		// block's lower row, since the cell above it is the block itself.
		for(int i=2; i<rows; i++){
			for(int j=0; j<cols;){
				if(blocksArray[i][j]!=null && blocksArray[i-1][j] == null){//if a line with free space above it present at i,j
					// end stops at the first empty column, one past the last block; blocks later
					// in the run need no free space above.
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
							// The obstacles are 4x32 boxes just outside each end of the line. For
							// j=4 and end=10 they sit at x 126 and 322, centred on the row at y =
							// 704 - i*32 + 16. Of these masks only MASKBITS_ENEMY includes
							// CATEGORYBIT_ENEMY_OBSTACLE, so only fixtures built with
							// ENEMY_FIXTURE_DEF turn back here, while the player and bullets pass
							// through.
							PhysicsFactory.createBoxBody(this.physicsWorld, end*32+2, 704-i*32+16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
										  .setUserData("enemy_obstacle");
						//assign line body to all blocks of the line
						for(int k=j; k<end; k+=2){
							blocksArray[i][k].lineBody = lineBody;
							
						}
						
						
					}
					
					// Jump past the run so its blocks are not scanned again; end is at least j+2
					// here.
					j=end;	
				}else j++;//check the next block, if previous didn't qualify for a line
			}
		}
		
	}
	


	/**
	 * In left mode this returns the leftmost block's column, and in right mode the column just
	 * past the rightmost. For blocks at 4,6,8 it returns 4 walking left from 8 and 10 walking
	 * right from 4.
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
		// Precondition: the block is already stored in blocksArray, because the loops below assign
		// its lineBody too. Neighbours sit two columns apart since each block fills a 2x2 cell
		// footprint. All blocks of a run share one lineBody, and here a replaced body is only
		// deactivated, not removed from the world.
		Body lineBody;
		if(create){//a block is created, so a line body may be created 
			if(blocksArray[block.rowArray][block.colArray+2]!=null || blocksArray[block.rowArray][block.colArray-2]!=null){//update lines only when there are some blocks to its right or left
				if((block.colArray>=2) && (blocksArray[block.rowArray][block.colArray-2]==null)){//no blocks to the left
					if(blocksArray[block.rowArray][block.colArray+2]!=null){//check if there are any blocks to the right
						int startCol = block.colArray;
						int endCol = getLineLength(false, startCol, block.rowArray);
						if(Math.abs(endCol-startCol)>2){
							lineBody = Physics.createLineBody(block.rowArray, startCol, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							boolean oldLineDestroyed = false;
							// Blocks to the right already share one body, so deactivating the
							// first non-null one retires it for the whole run.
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
						// Walk left from the old end block; for blocks at 2,4 plus a new one at 6,
						// startCol is 2 and endCol is 8.
						int startCol = getLineLength(true, endCol-2, block.rowArray);
						if(Math.abs(endCol-startCol)>2){
							lineBody = Physics.createLineBody(block.rowArray, startCol, endCol, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
							//deactivate old lineBody
							if(blocksArray[block.rowArray][block.colArray-2].lineBody!=null)blocksArray[block.rowArray][block.colArray-2].lineBody.setActive(false);
							// The inclusive bound gives the new block at colArray the new body as
							// well.
							for(int i=startCol; i<=block.colArray; i+=2){
								blocksArray[block.rowArray][i].lineBody = lineBody;
							}
						}else{
							if(blocksArray[block.rowArray][block.colArray-2].lineBody!=null) blocksArray[block.rowArray][block.colArray-2].lineBody.setActive(false);
						}
					}
				}
				else{
					// The new block joins two runs. startCol is the leftmost block and endCol is
					// one past the rightmost; for runs at 2,4 and 8,10 joined by a block at 6,
					// that gives 2 and 12.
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
				if( blocksArray[block.rowArray][block.colArray+2] ==null && blocksArray[block.rowArray][block.colArray-2]==null){
					block.lineBody.setActive(false);
				}
				//if a new line is formed, destroy the old lineBody and update other blocks with lineBody
				else if((block.colArray>=2) && (blocksArray[block.rowArray][block.colArray-2]==null)){//if there are any blocks to the right
					//find how long the line to the right
					int endCol = getLineLength(false, block.colArray+2, block.rowArray);
					//extend the line body till endCol
					if(Math.abs(endCol-(block.colArray+2))>2){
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
						lineBody = Physics.createLineBody(block.rowArray, startCol, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						
						//update lineBody to other blocks
						for(int i=startCol; i<block.colArray; i+=2){
							blocksArray[block.rowArray][i].lineBody = lineBody;
					
						}
					}
					block.lineBody.setActive(false);
				}
				else{//both sides has lines
					// Removing a middle block splits its run, and each side is rebuilt only if it
					// still holds at least two blocks.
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
			// The whole 2x2 footprint is cleared, because row rowArray+1 and column colArray+1
			// belong to the same block.
			blocksArray[block.rowArray][block.colArray] = null;
			blocksArray[block.rowArray][block.colArray+1] = null;
			blocksArray[block.rowArray+1][block.colArray] = null;
			blocksArray[block.rowArray+1][block.colArray+1] = null;
		}
		
		
	}

   
}
