/*
 * Keeps one process-wide manager that loads the game's textures, fonts, sounds and music and
 * carries shared game state between scenes. prepareManager must run first, because every loader
 * reads engine and activity from the singleton. Loaders create texture atlases, place regions from
 * assets, build and load them, and publish regions, fonts and sounds as public fields that scenes
 * read directly. loadGameGraphics builds the game atlases once, later only reloading them, and
 * swaps boss and background art by level. The unload helpers tear down physics worlds and scenes
 * on the UI thread and release TMX tileset textures.
 */
package com.selravo.manager;

import android.graphics.Color;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selravo.GameActivity;
import com.selravo.scene.CountDownScene;
import com.selravo.scene.GameScene;
import com.selravo.scene.LevelSelectScene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * All shared state lives on the instance returned by getInstance, and other classes read and write
 * its public fields directly, with no accessors or synchronization in between.
 */
public class ResourcesManager {
	
	public boolean isAdColonyAdAvailable = false;
	public boolean isThirdPartyStoreVersion = false;
	public boolean rateLater=false;
	public int setLevelSelectWorld=-1;
	
	public boolean gameFinishedInApp=true;
	public LevelSelectScene lvlSelectScene=null;
	
	public float maxXBounds;
	
	/**
	 * Default dialog size held as public floats for other classes to read; nothing in this class
	 * changes them.
	 */
	public float dialogrectwidth=620;
	public float dialogrectheight=1000;
	

	/**
	 * Created eagerly when the class initializes, so getInstance never returns null, but engine,
	 * activity, camera and vbom stay null until prepareManager runs; any loader called before that
	 * fails on the null activity or engine.
	 */
	private static final ResourcesManager INSTANCE = new ResourcesManager();
	
	public Engine engine;
	public GameActivity activity;
	public BoundCamera camera;
	public VertexBufferObjectManager vbom;
	public GoogleApiClient mGoogleApiClient;
	
	public int currentLevelForLoading=0;
	public boolean showAppGratisInfo=false;
	public String reward_message = "";
	
	public GameScene gameScene;
	public CountDownScene countDownScene;
	
	/**
	 * Checkpoint progress is kept on the singleton so it outlives individual scene objects; these
	 * fields start at false, zero and 0f, and this class never changes them after that.
	 */
	public boolean checkpointReached=false;
	public int score=0;
	public float checkpointPositionX=0f;
	public float checkpointPositionY=0f;
	public int timeCheckpoint;
	
	/**
	 * One shared Random, so every caller that uses it draws from the same sequence.
	 */
	public Random random=new Random();
	
	public boolean storeOpened=false;
	public boolean isBossFight=false;
	public Sound bossFightSound=null;
	/**
	 * Holds the background regions for the current level: one castle region for levels that are
	 * multiples of ten, otherwise two regions for the level's range. loadGameGraphics clears and
	 * refills it only when the set changes.
	 */
	public ArrayList<ITextureRegion> backgroundRegions =new ArrayList<ITextureRegion>();
	/**
	 * Code of the background set currently in backgroundRegions and gameTextureAtlas4: 1, 2, 4 or
	 * 5 for the level ranges and 7 for the castle set. Its start value of 0 matches none of these,
	 * so the first loadGameGraphics call in the range up to 80 or on a multiple of ten always
	 * builds a background.
	 */
	private int loadedBackground=0;
	
	//****************************************
	// MENU RESOURCES
	//****************************************
	
	//GRAPHICS
		public ITextureRegion sound_region;
		public ITextureRegion sound_adjust_region;
		public ITextureRegion sound_disabled_region;
		public ITextureRegion play_region;
		public ITextureRegion exit_region;
		public ITextureRegion title_region;
		public ITextureRegion house_region;
		/**
		 * house_region is filled by loadGameGraphics from castle_finish.png, not by the menu
		 * loader, so it stays null until the first game level loads.
		 */
		public ITiledTextureRegion player_menu_region, bird_menu_region;
		/**
		 * loadingregion is set by loadLoadingBack together with load_screen_region.
		 */
		public ITextureRegion loadingregion;

		
		public ITiledTextureRegion menu_effects_region;
		
		public ITextureRegion rate_region;
		public ITextureRegion share_region;
		public ITextureRegion moregames_region;
		public ITextureRegion options_region;
		public ITextureRegion player_lifes_region;
		public ITextureRegion swim_bubble_region;
		public ITextureRegion castle_lvlselect_region;
		
		/**
		 * Atlases are kept in fields so the matching unload and reload methods act on the same
		 * objects that the loaders built.
		 */
		private BuildableBitmapTextureAtlas sharedTextureAtlas;
		private BitmapTextureAtlas splashTextureAtlas;
		private BuildableBitmapTextureAtlas loadingatlas;
		private BuildableBitmapTextureAtlas menuTextureAtlas;
		private BuildableBitmapTextureAtlas menuTextureAtlas2;
		
		public ITextureRegion menu_background_region;
			
		public ITextureRegion splash_region;
		
		public ITextureRegion load_screen_region;
 	
		public ITextureRegion exitdialog_region;
		public ITextureRegion exitdialog_region2;
		public ITextureRegion exitdialog_region3;
		
		public ITiledTextureRegion slider_button_region;

		public ITiledTextureRegion confirmbutton_region, confirmbutton_region2;
		
		public ITiledTextureRegion cancelbutton_region, cancelbutton_region2;
		
		/**
		 * coin_region and diamond_region are created in loadGameGraphics, so they stay null until
		 * the first game level loads.
		 */
		public ITiledTextureRegion coin_region, diamond_region;
		
		/**
		 * buyButton and storeIcons are created by loadSharedGraphics.
		 */
		public ITiledTextureRegion buyButton, storeIcons;
		
		public ITiledTextureRegion store_small_button_region;
		
		

	//FONTS
		public Font fontLoad;
		/**
		 * font, fontSmall and fontBlack are created by LoadFonts, while fontLoad comes from
		 * loadLoadingBack.
		 */
		public Font font;
		public Font fontSmall;
		public Font fontBlack;

		
	//SOUND
		public Sound bubble_sound, bonus_sound, expolosion_sound, highScore_sound, runningtime_sound;
		
		/**
		 * menu_music is created by LoadSounds, not by loadMenuAudio.
		 */
		public Music menu_music;

		
	//****************************************
	// MAIN GAME RESOURCES
	//****************************************
		
	//GRAPHICS
		
		public BuildableBitmapTextureAtlas gameTextureAtlas;
		public BuildableBitmapTextureAtlas gameTextureAtlas2;
		public BuildableBitmapTextureAtlas gameTextureAtlas3;
		public BuildableBitmapTextureAtlas gameTextureAtlas4;
		public BuildableBitmapTextureAtlas gameTextureAtlas5, gameTextureAtlas6, gameTextureAtlas7;
		public BuildableBitmapTextureAtlas gameTextureAtlasDefault;
		
		public ITiledTextureRegion bee_region;
		
		public ITiledTextureRegion bonus_block_region;
		public ITiledTextureRegion destroyblock_region, stand_destroyblock_region;
		public ITiledTextureRegion flower_shot_region;
		public ITiledTextureRegion bonus_star_region;
		public ITextureRegion mushroom_region;
		public ITextureRegion baloon_region;
		public ITextureRegion underground_bonus_back_region;
		public ITextureRegion glone_bonus_region;
		public ITiledTextureRegion flame_bullet_region;
		public ITextureRegion bullet_hud_region;
		public ITiledTextureRegion clouds_bonus_region;
		
		public ITiledTextureRegion moving_platform_region;
		public ITextureRegion sea_back_region;
		public ITiledTextureRegion platforms_region;
		public ITextureRegion platform_circle_region;
		
		public ITextureRegion background_region;
		public ITextureRegion background2_region;
		
		public ITiledTextureRegion pause_button_region;
		public ITiledTextureRegion fog_region;
		
		public ITiledTextureRegion resume_button_region;
		public ITiledTextureRegion restart_button_region;
		public ITiledTextureRegion selectlevel_button_region;
		public ITiledTextureRegion complete_stars_region;
		public ITextureRegion complete_window_region;
		
		public ITiledTextureRegion trampoline_region;
		public ITiledTextureRegion beetle_region;
		public ITiledTextureRegion snowball_region;
		public ITiledTextureRegion egg_region;
		public ITiledTextureRegion frog_region;
		
		public ITiledTextureRegion spider_region;
		public ITiledTextureRegion cannon_region;
		public ITiledTextureRegion falling_block_enemy_region;
		public ITiledTextureRegion flying_fish_enemy_region;
		public ITiledTextureRegion snail_region;
		public ITiledTextureRegion vbird_region;
		public ITiledTextureRegion sea_bomb_region, sea_fish_region;
		public ITiledTextureRegion crab_region;
		public ITiledTextureRegion octopus_region;
		
		public ITextureRegion dpad;
		public ITiledTextureRegion dpad_button;
		public ITextureRegion background_under_bonus;
		
		public ITiledTextureRegion jump_arrow_button_region;
		public ITiledTextureRegion down_button_region;
		public ITiledTextureRegion shot_button_region;
		public ITiledTextureRegion run_shoes_region;
		public ITiledTextureRegion jump_shoes_region;
		
		public ITiledTextureRegion player_region;
		public ITextureRegion levelselect_frame_region;
		
		public ITextureRegion chain_region,chain2_region;
		public ITiledTextureRegion golem_small_region;
		public ITiledTextureRegion boss_bone_region;
		public ITiledTextureRegion cactus_region;
		public ITiledTextureRegion saw_region;
		public ITextureRegion flag1_region; public ITiledTextureRegion flag2_region;
		public ITiledTextureRegion fireball_enemy_region;
		public ITiledTextureRegion hedgehog_region, turtle_region;
		public ITiledTextureRegion bird_region;
		public ITiledTextureRegion skeleton_region;
		
		public ITiledTextureRegion arrow150_button_region, back_button_region, change_button_region, 
		blank_button_region, stars_levelselect_region;

	
	//SOUND
		public Sound player_decrease_size, hit_sound;
		
		public Sound hitblock_sound, block_destroyed_sound;
		
		public Sound gameover_sound, flag_down_sound, iceblock3_sound;
		
		public Sound levelcomplete_sound;
		
		public Sound star1_sound, star2_sound, star3_sound;
		
		public Sound shot_sound, killed_by_bullet_sound, bird_stone_sound;
		
		public Sound coin_sound;
		
		public Music world1_music;

		public Music castle_music, boss_music, star_music;
		public Sound ghost_sound;
		
		public Sound jump_sound, jump_water_sound, sliding_bounce_sound;
		
		public Sound falling_block_sound, baloon_sound, flying_fish_sound;
		
		
		public Music clouds_music;
		
		public Music water_music, underground_music;
		
		public Sound mushroom_appear_sound, mushroom_catch_sound, pipe_enter_sound;
		
		public Sound trampoline_sound, trampoline_jump_sound, snowman_sound;
		
		/**
		 * Boss sounds start null; each loadBoss sound method uses the first field of its group as
		 * a loaded marker and skips loading once that field is set.
		 */
		public Sound boss1_walk_music=null, boss2_walk_music=null, boss2_plant_music=null, boss2_jump_music=null, boss2_start_attack_music=null
				, boss5_sound_music=null,boss6_sound_music=null,boss7_catch_music=null,boss7_shot_music=null;
	
	/**
	 * @param engine
	 * @param activity
	 * @param camera
	 * @param vbom
	 * <br><br>
	 * We use this method at beginning of game loading, to prepare Resources Manager properly,
	 * setting all needed parameters, so we can latter access them from different classes (eg. scenes)
	 */
	public static void prepareManager(Engine engine, GameActivity activity, BoundCamera camera, VertexBufferObjectManager vbom)
	{
	    // Stored on the singleton rather than passed to each loader, so the loaders can reach the
	    // texture, font, sound and music managers through activity and engine; this must run
	    // before any of them.
	    getInstance().engine = engine;
	    getInstance().activity = activity;
	    getInstance().camera = camera;
	    getInstance().vbom = vbom;
	    
	    
	}
	
	public void setGameScene(GameScene gameScene){
		// Writes through getInstance, which returns this same object, so this is the same as
		// assigning this.gameScene.
		getInstance().gameScene = gameScene;
	}
	
	/**
	 * @return instance of ResourcesManager
	 */
	public static ResourcesManager getInstance()
	{
	    return INSTANCE;
	}
	
		
	//****************************************
	// LOAD SOUNDS
	//****************************************
	
	public void LoadSounds(){
		
		// The base path is static state shared by every caller of SoundFactory, so it is set here
		// before any asset name is resolved; MusicFactory gets the same treatment below.
		SoundFactory.setAssetBasePath("mfx/");
		// One try block covers every asset: if any file fails to open, the IOException skips all
		// assets after it, leaving those fields null, while the ones already created stay usable.
		try {
			
			
			MusicFactory.setAssetBasePath("mfx/");
			menu_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "menu_music.mp3");
			// Music tracks are set to loop so they restart on their own; star_music at the end is
			// the one track not set to loop, so it plays once.
			menu_music.setLooping(true);
			bubble_sound = SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "click.mp3");
			coin_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "coin.mp3");
			jump_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "jump.mp3");
			jump_water_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "jump_water.mp3");
			mushroom_appear_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "mushroom_appear.mp3");
			mushroom_catch_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "mushroom_catch.mp3");
			player_decrease_size=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "pipe_enter.mp3");
			trampoline_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "trampoline.mp3");
			trampoline_jump_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "trampoline_jump.mp3");
			gameover_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "gameover.mp3");
			
			hitblock_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "hit_block.mp3");


			block_destroyed_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "block_destroyed.mp3");
			pipe_enter_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "player_decrease.mp3");
			shot_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "shot.mp3");
			killed_by_bullet_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "killed_by_bullet.mp3");
			

			levelcomplete_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "levelclear.mp3");
			
			flag_down_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "flag_down.mp3");
			bonus_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "diamond.mp3");
			iceblock3_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "ice_block3.mp3");
			sliding_bounce_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "sliding_bounce.mp3");
			falling_block_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "falling_block.mp3");
			
			baloon_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "baloon.mp3");
			bird_stone_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "bird_stone.mp3");
			expolosion_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "explosion.mp3");
			
			ghost_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "ghost.mp3");
			flying_fish_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "flying_fish.mp3");
			
			highScore_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "high_score.mp3");
			runningtime_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "running_time.mp3");
			snowman_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "snowman.mp3");
			
			
			// hit_sound is read from the same file that loadBoss34Sounds later uses for
			// boss2_plant_music, creating a second Sound from that file.
			hit_sound=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss2_ground.mp3");
			
			
			

			world1_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "world1_music.mp3");
			world1_music.setLooping(true);
			
			castle_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "castle_music.mp3");
			castle_music.setLooping(true);
			
			boss_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "boss_music.mp3");
			boss_music.setLooping(true);
			
			clouds_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "clouds_bonus.mp3");
			clouds_music.setLooping(true);
			
			water_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "water_bonus.mp3");
			water_music.setLooping(true);
			
			underground_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "underground_bonus.mp3");
			underground_music.setLooping(true);
			
			star_music=MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "star_bonus.mp3");
			
			
		} catch (IOException e)
		{
		    e.printStackTrace();
		}
	}	
	
	public void loadBoss12Sounds(){
		// The base path is set on each call so this method does not depend on which SoundFactory
		// path was set last.
		SoundFactory.setAssetBasePath("mfx/");
		try {
			
			// The null check makes repeat calls cheap: the sound is created on the first call
			// only, and later calls reuse it.
			if(boss1_walk_music==null)
			boss1_walk_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss1_walk.mp3");
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void loadBoss34Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try {
			
			// Only boss2_walk_music is tested, so the four sounds load together once; if a later
			// file in the group fails, the walk sound stays set and the group is not attempted
			// again, because its marker is already non-null.
			if(boss2_walk_music==null)
				{
				boss2_walk_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss2_walk.mp3");
				boss2_plant_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss2_ground.mp3");
				boss2_jump_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss2_jump.mp3");
				boss2_start_attack_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss2_start_fight.mp3");
				}
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void loadBoss5Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try {
			
			// Loaded once, then reused on later calls thanks to the null check.
			if(boss5_sound_music==null)
			boss5_sound_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss5_sound.mp3");
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void loadBoss6Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try {
			
			// Same once-only pattern as the other boss loaders, keyed on boss6_sound_music.
			if(boss6_sound_music==null)
			boss6_sound_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss6_attack.mp3");
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void loadBoss78Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try {
			
			// boss7_catch_music alone marks the pair as loaded, so boss7_shot_music is created in
			// the same pass.
			if(boss7_catch_music==null)
				{boss7_catch_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss7_catch.mp3");
				boss7_shot_music=SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "boss7_shot.mp3");
				}
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	

	//****************************************
	// LOAD LOADING BACK
	//****************************************
	
	public void loadLoadingBack(){
		
		// The loading font gets its own 512x256 atlas with premultiplied-alpha filtering;
		// createStrokeFromAsset renders font.ttf glyphs at size 70 in white with a 2-pixel black
		// outline, and load uploads it so the loading screen can draw text at once.
		FontFactory.setAssetBasePath("font/");
		BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fontLoad = FontFactory.createStrokeFromAsset(activity.getFontManager(), mFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE, 2, Color.BLACK);
		fontLoad.load();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// On a buildable atlas the regions created below are only queued; their positions in the
		// atlas are assigned by build, and load then uploads the packed result.
		loadingatlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		loadingregion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingatlas, activity, "background.png");
		load_screen_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingatlas, activity, "loading_background.png");
	
		try {
		    // Builder arguments are border spacing, source spacing and source padding; all zero
		    // packs the two images edge to edge. If build throws, load is skipped and the
		    // exception is only printed.
		    this.loadingatlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
		    this.loadingatlas.load();
		} catch (final TextureAtlasBuilderException e){
		    e.printStackTrace();
		}
		
	}
	
	
	
	//********************************************************
	// LOAD SPLASH SCREEN
	//********************************************************
	
	public void loadSplashScreen()
    {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// A plain, non-buildable atlas: the splash image is placed by hand at 0,0, so no build
		// step is needed, and the 600x90 atlas has to be at least as large as splash.png.
		splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 600, 90, TextureOptions.BILINEAR);
		splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);
		splashTextureAtlas.load();
        
    }
    
    public void unloadSplashScreen()
    {
        // Must follow loadSplashScreen, because the atlas field is used without a check and is set
        // to null here, so a second call fails as well. Nulling both references lets the collector
        // reclaim them; System.gc only requests a collection.
        splashTextureAtlas.unload();
        splash_region = null;
        splashTextureAtlas=null;
        System.gc();
    }
	
	//********************************************************
	// LOAD MENU RESOURCES
	//********************************************************
    
    public void loadMenuResources(){
    	
    	// Only loadMenuGraphics does work; the audio and font steps have empty bodies, and the
    	// menu fonts come from LoadFonts instead.
    	loadMenuGraphics();
		loadMenuAudio();
		loadMenuFonts();
		
    }
	//********************************************************
	// LOAD MENU FONTS
	//********************************************************
	
		public void LoadFonts(){
			
			// Each font gets its own atlas because a Font renders its glyphs into the texture it
			// is given; font and fontSmall both use font.ttf, at sizes 70 and 40 with 2- and
			// 1-pixel black strokes.
			FontFactory.setAssetBasePath("font/");
			BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
			BitmapTextureAtlas mFontTexture2 = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
			
			font = FontFactory.createStrokeFromAsset(activity.getFontManager(), mFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE, 2, Color.BLACK);
			fontSmall = FontFactory.createStrokeFromAsset(activity.getFontManager(), mFontTexture2, activity.getAssets(), "font.ttf", 40, true, Color.WHITE, 1, Color.BLACK);
			
			font.load();
			fontSmall.load();
			
			// fontBlack is plain black text without a stroke, on a premultiplied-alpha atlas like
			// fontLoad.
			BitmapTextureAtlas mFontTexture3 = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fontBlack = FontFactory.createFromAsset(activity.getFontManager(), mFontTexture3, activity.getAssets(), "font.ttf", 70, true, Color.BLACK);
			fontBlack.load();
		}
		
		private void loadMenuFonts()
		{
			
		}
	
	//********************************************************
	// LOAD MENU GRAPHICS
	//********************************************************
	
	public void loadMenuGraphics()
	{
		// All six menu regions must fit in this 1024x1024 atlas together with their 1-pixel
		// spacing and padding, or build throws and the menu atlas is never loaded.
		menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		sound_adjust_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "sound_adjust_screen.png");
		play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "play_big.png");
		exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menu_exit.png");
		// Tiled regions take columns then rows: menu_effects is a single tile, and slider_button
		// below is split into two tiles side by side.
		menu_effects_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "menu_effects.png", 1, 1);
		sound_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menu_sound.png");
		slider_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "slider_button.png", 2, 1);
		try{
			this.menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			this.menuTextureAtlas.load();
		}catch (TextureAtlasBuilderException e){
			// Debug.e logs the build failure and the method returns normally, so callers cannot
			// tell that the menu atlas was not loaded.
			Debug.e(e);
		}
	}
	
	//********************************************************
	// LOAD MENU AUDIO
	//********************************************************
	
	private void loadMenuAudio()
	{

	}
	
	
	//***************************************************************
	// LOAD SHARED RESOURCES
	//***************************************************************
    
    public void loadSharedGraphics(){

		// Confirm, cancel and store art share one 1024x512 atlas; storeIcons is cut into 5 columns
		// by 2 rows, giving ten tiles, and buyButton into two tiles stacked vertically.
		sharedTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		confirmbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, activity, "button_confirm.png", 2, 1); 
		cancelbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, activity, "button_cancel.png", 2, 1); 
		storeIcons =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, activity, "store_icons.png", 5, 2);
		buyButton =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, activity, "buy_button.png", 1, 2);
		
		
		try {
			this.sharedTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			this.sharedTextureAtlas.load();
		} catch (final TextureAtlasBuilderException e) {
			Debug.e(e);
		}
    }
	
	//****************************************
	// LOAD LEVELSELECT RESOURCES
	//****************************************
    
    private BuildableBitmapTextureAtlas levelSelectTextureAtlas;
    private BuildableBitmapTextureAtlas levelSelectTextureAtlas2;
    
    /**
     * Only loadLevelSelectGraphics does work; the audio and font steps have empty bodies.
     */
    public void loadLevelSelectResources(){
    	
    	loadLevelSelectGraphics();
		loadLevelSelectAudio();
		loadLevelSelectFonts();
		
    }
    
    public void loadLevelSelect(){
    	// Re-uploads the atlas after unloadLevelSelectTextures without rebuilding; the regions
    	// keep their placement from the first build, so loadLevelSelectGraphics must have run
    	// before this.
    	levelSelectTextureAtlas.load();
    }
    
    
  //********************************************************
  // LOAD LEVELSELECT FONTS
  //********************************************************

	public void loadLevelSelectFonts(){
		
	}
	
	//********************************************************
	// LOAD LEVELSELECT AUDIO
	//********************************************************
	
	public void loadLevelSelectAudio(){
		
	}
	//********************************************************
	// LOAD LEVELSELECT GRAPHICS
	//********************************************************
	
	public void loadLevelSelectGraphics(){
		// Replaces the atlas field and every level-select region on each call, building a fresh
		// atlas rather than reusing the one loadLevelSelect reloads.
		levelSelectTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/level_select/");
		blank_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.levelSelectTextureAtlas, activity, "blank_button.png", 3, 1); 
		back_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.levelSelectTextureAtlas, activity, "button_prev.png", 2, 1); 
		change_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.levelSelectTextureAtlas, activity, "changearrow.png", 2, 1); 
		// stars is split into one column of three rows, so each of its three tiles is a horizontal
		// strip of the image.
		stars_levelselect_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.levelSelectTextureAtlas, activity, "stars.png", 1, 3); 
		castle_lvlselect_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.levelSelectTextureAtlas, activity, "castle.png");
		try{
			this.levelSelectTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			this.levelSelectTextureAtlas.load();
		}catch (TextureAtlasBuilderException e){
			Debug.e(e);
		}
	}
	
	public void unloadLevelSelectTextures(){
		// Frees only the GPU copy; the atlas object and its regions stay, which is what lets
		// loadLevelSelect bring the textures back.
		levelSelectTextureAtlas.unload();
		System.gc();
	}
	
	//****************************************
	// LOAD GAME RESOURCES
	//****************************************
	
	public void loadGameResources(int level){
		// The level number decides which boss sprite and background set loadGameGraphics loads;
		// the font and audio steps have empty bodies.
		loadGameGraphics(level);
		loadGameFonts();
		loadGameAudio();
	}

	//********************************************************
	// LOAD / UNLOAD MENU TEXTURES
	//********************************************************
	
	public void loadMenuTextures(){
		// Needs loadMenuGraphics to have built the atlas first; this only re-uploads it after
		// unloadMenuTextures.
		menuTextureAtlas.load();
	}
	
	public void unloadMenuTextures(){
		// The atlas object is kept, so loadMenuTextures can restore it later without building
		// again.
		menuTextureAtlas.unload();
		System.gc();
	}
	
	
	//********************************************************
	// LOAD GAME FONTS
	//********************************************************
	
		private void loadGameFonts()
		{
			
		}

	//********************************************************
	// LOAD GAME AUDIO
	//********************************************************
	
		private void loadGameAudio(){
			
		}
	
	//********************************************************
	// LOAD GAME GRAPHICS
	//********************************************************
	
    private void loadGameGraphics(int level)
    {
		// After the first call the game atlases already exist, so this branch only reloads atlases
		// 1 to 3 and keeps their regions; atlases 4 and 6 are handled by the steps after the if.
		if (gameTextureAtlas!=null || gameTextureAtlas2!=null || gameTextureAtlas3 !=null)
		{
			gameTextureAtlas.load();
			gameTextureAtlas2.load();
			gameTextureAtlas3.load();
		}
		else
		{
			// First call: create the atlases. All are 1024x1024 bilinear except atlas 7 at
			// 1024x512 and the default atlas at 256x512 with TextureOptions.DEFAULT, which samples
			// without bilinear filtering.
			gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas3 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas4 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas5 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas6 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas7 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
			gameTextureAtlasDefault = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 256*1, 512, TextureOptions.DEFAULT);
			
			// The base path is shared static state, so it is set before the first game asset name
			// is resolved.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
			bonus_block_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "bonusblock.png", 6,1);
			

			
			// destroyblock_new is cut into a 3x3 grid, nine tiles, and is the only region in the
			// default atlas, the one game atlas here without bilinear filtering.
			destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlasDefault, activity, "destroyblock_new.png", 3,3);
			stand_destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "stand_dest_block.png", 3,1);
			mushroom_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "mushroom.png");
			baloon_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "baloon.png");
			underground_bonus_back_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "underground_bonus_back.png");
			flower_shot_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "flower_shot.png", 4, 1);
			bonus_star_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "bstar.png", 4, 1);
			coin_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "coin.png", 4, 1);
			
			diamond_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "diamond.png", 2, 1);
			flame_bullet_region  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "flame_bullet.png", 4, 1);
			clouds_bonus_region  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "clouds_bonus.png", 2, 1);
			
			// sea_back gets its own 16x512 atlas with repeating wrap, so the image can tile when
			// the region is drawn wider than 16 pixels; it is placed at 0,0 by hand and loaded at
			// once, with no build step.
			BitmapTextureAtlas tmp6 = new BitmapTextureAtlas(activity.getTextureManager(), 16, 512, TextureOptions.REPEATING_BILINEAR);		
			sea_back_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(tmp6, activity, "sea_back.png", 0, 0);
			tmp6.load();
			
			moving_platform_region  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "moving_platform.png", 1, 1);
			// platforms_2 is one column of five rows, so each of its five tiles is a horizontal
			// band of the image.
			platforms_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "platforms_2.png", 1, 5);
			platform_circle_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "platform_circle.png");
			swim_bubble_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "swim_bubble.png");

			
			resume_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "resume_button.png", 2, 1); 
			restart_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "restart_button.png", 2, 1); 	
			selectlevel_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas2, activity, "selectlevel_button.png", 2, 1);
			complete_stars_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "star.png", 2, 1);

			
			trampoline_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "trampoline.png", 1, 3);
			beetle_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "beetle.png", 9, 1);
			snowball_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "snowball.png", 1, 1);
			
			egg_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "egg.png", 2, 1);
			frog_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "frog.png", 5, 1);
			
			spider_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "spider.png", 3, 1);
			cannon_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "cannon.png", 5, 1);
			falling_block_enemy_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "fall_block_enemy.png", 3, 2);
			flying_fish_enemy_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flying_fish.png", 2, 1);
			
			snail_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "snail.png", 5, 1);
			vbird_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "vbird.png", 5, 1);
			
			sea_bomb_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_bomb.png", 5, 1);
			sea_fish_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_fish.png", 5, 1);
			crab_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "crab.png", 5, 1);
			octopus_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "octopus.png", 3, 1);
			
			bee_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bee.png", 7, 1);
			
			house_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "castle_finish.png");
			
			hedgehog_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "hedgehog.png", 3, 1);
			turtle_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "turtle.png", 4, 1);
			bird_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "bird.png", 2, 5);

			jump_arrow_button_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "jump_arrow.png", 2, 1);
			down_button_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "down_button.png", 2, 1);
			shot_button_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "shot_button.png", 2, 1);
			
			dpad=BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, activity, "d_pad.png");
			dpad_button=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "dpad_button.png", 2,1);
			
			// player_max is 9 columns by 4 rows, 36 tiles in one region, and shares atlas 3 with
			// the on-screen controls.
			player_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas3, activity, "player_max.png", 9, 4);
			pause_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas3, activity, "pause_button.png", 2, 1);
			arrow150_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas3, activity, "arrow_150.png", 2, 1);
			chain_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas5, activity, "chain.png");
			chain2_region=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas5, activity, "chain2.png");
			boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas5, activity, "boss_bone.png", 1, 1);	
			cactus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas5, activity, "cactus.png", 4, 1);
			saw_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas5, activity, "saw.png", 1, 1);
			flag1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas3, activity, "flag_stand.png");
			flag2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas5, activity, "flag_waving2.png", 2, 1);
			fireball_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas5, activity, "castle_fireball.png", 5, 1);
			// background_under_bonus is the only region in atlas 7, which is built below with no
			// spacing or padding.
			background_under_bonus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas7, activity, "background_under_bonus.png");

			//BUILD SPRITES
			
			try {
			    // Each atlas is built and then loaded in order; an exception from any build skips
			    // all the remaining builds and loads. Atlases 4 and 6 are not built here because
			    // they receive their regions after this block.
			    this.gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			    this.gameTextureAtlas.load();
			    
			    this.gameTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			    this.gameTextureAtlas2.load();
			    
			    this.gameTextureAtlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));				    
			    this.gameTextureAtlas3.load();
			    
			    this.gameTextureAtlas5.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			    this.gameTextureAtlas5.load();
			    
			    this.gameTextureAtlas7.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			    this.gameTextureAtlas7.load();
			    
			    this.gameTextureAtlasDefault.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			    this.gameTextureAtlasDefault.load();
			} catch (final TextureAtlasBuilderException e){
			    Debug.e(e);
			}
		}
		
		// boss graphics depend on the world of the level
		if(level<=20){
			
			// Worked example: level 20 takes this first branch and loads boss1.png as 5x2 tiles,
			// level 21 gets boss2.png as 4x2, and any level above 60 gets boss4.png as 4x4. Levels
			// of 0 or below also fall into this first branch.
			skeleton_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss1.png", 5, 2);
		}
		else if(level>20&&level<=40){
			
			skeleton_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss2.png", 4, 2);
		}
		else if(level>40&&level<=60){
			
			skeleton_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss3.png", 4, 2);
		}
		else if(level>60){
			
			skeleton_region=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss4.png", 4, 4);
		}
		
		try{
		    // Atlas 6 is built on every call, after the boss region for this level was queued; the
		    // builder arguments give 1 pixel between sources and no padding.
		    this.gameTextureAtlas6.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
		    this.gameTextureAtlas6.load();
		}catch (TextureAtlasBuilderException e){
			Debug.e(e);
		}
		
		

        // loadBack records whether new background regions were queued in atlas 4 and so need a
        // build, or whether the current set only needs reloading.
        boolean loadBack=false;

        // Multiples of ten are tested before the level ranges, so level 20 gets the castle
        // background even though it lies in the first range, while level 35 skips this test and
        // gets the rainforest pair.
        if(level%10==0){
        	// Comparing with loadedBackground avoids rebuilding when consecutive levels share a
        	// set; for example, loading level 12 after level 11 reuses the desert pair already in
        	// the atlas.
        	if(loadedBackground!=7){
            	loadBack=true;
            	// The list is cleared before adding, so it only ever holds the current set: one
            	// castle region here, two regions in each range branch.
            	backgroundRegions.clear();
            	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_castle.png"));
            	loadedBackground=7;
        	}
        	else{
        		loadBack=false;
        	}
        }
        else{
	        if(level<=20){
	        	if(loadedBackground!=1){
		        	loadBack=true;
		        	backgroundRegions.clear();
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert1.png"));
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert2.png"));
		        	loadedBackground=1;
		        }
	        	else{
	            		loadBack=false;
	            	}
	        }
	        else if(level>20&&level<=40){
	        	if(loadedBackground!=2){
		        	loadBack=true;
		        	backgroundRegions.clear();
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest2.png"));
		        	loadedBackground=2;
	        	}
	        	else{
	            		loadBack=false;
	            	}
	        }
	        else if(level>40&&level<=60){
	        	if(loadedBackground!=4){
		        	loadBack=true;
		        	backgroundRegions.clear();
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest1.png"));
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest2.png"));
		        	loadedBackground=4;
	        	}
	        	else{
	            		loadBack=false;
	            	}
	        }
	        else if(level>60&&level<=80){
	        	if(loadedBackground!=5){
		        	loadBack=true;
		        	backgroundRegions.clear();
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_lavacave1.png"));
		        	backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_lavacave2.png"));
		        	loadedBackground=5;
	        	}
	        	else{
	            		loadBack=false;
	            	}
	        }
	        else{
	        	// Levels above 80 that are not multiples of ten queue nothing and keep whatever
	        	// set backgroundRegions already holds.
	        	loadBack=false;
	        }
        }
        
        if(loadBack){
        	try{
            	// Zero spacing and padding packs the background images edge to edge in atlas 4.
            	this.gameTextureAtlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
            	this.gameTextureAtlas4.load();
            	Log.e("asd","loaded new back");
        	}catch (TextureAtlasBuilderException e){
				Debug.e(e);
			}
        }
        else{
        	Log.e("asd","old back");
        	// No new sources were queued, so this uploads atlas 4 with the regions placed by its
        	// last build.
        	this.gameTextureAtlas4.load();
        }
    }
    
    public void unloadGameTextures(){

    }

	
    public void unloadPhysics(final PhysicsWorld physicsWorld)
    {
        // The teardown is posted to the Android UI thread and runs later, so this method returns
        // before any body is destroyed.
        activity.runOnUiThread(new Runnable()
        {            
        	public void run()
            {
        		Iterator<Body> physicsIterator =  physicsWorld.getBodies();
        		Body body;
        		while (physicsIterator.hasNext()){
        			body = physicsIterator.next();
        		    // Each body is destroyed inside its own try, so one failure is logged under
        		    // the Physics tag and the loop moves on to the next body.
        		    try {
        		        physicsWorld.destroyBody(body);
        		    } catch(Exception e) {
        		        Log.e("Physics", "DestroyBody exception: \n" + e.toString());
        		    }
        		}
        		// Once the bodies are gone, forces, physics connectors and world state are cleared
        		// and the world is disposed, so this PhysicsWorld object is not meant to be
        		// stepped again.
        		physicsWorld.clearForces();
        		physicsWorld.clearPhysicsConnectors();
        		physicsWorld.reset();
                physicsWorld.dispose();
                System.gc();
            }
        });
    }
	
    public void unloadScene(final Scene scene)
    {
        // Runs on the UI thread like unloadPhysics, so this method returns before the scene is
        // torn down.
        activity.runOnUiThread(new Runnable()
        {            
                public void run()
                {
                	int i = 0;
                	try{
                		// Children are detached and disposed by index; an exception from one child
                		// is ignored and the loop goes on, and an exception from the count or
                		// index call ends the loop without notice.
                		while(i<scene.getChildCount()){
                			try{
	                			IEntity entity = scene.getChildByIndex(i);
	                			entity.detachSelf();
	                			entity.dispose();
                			}
                			catch(Exception e){
            		        }
                			i++;
                		}
                	}
                	catch(Exception e){
    		        }
                	
                	// Touch areas, child scene, modifiers and update handlers are cleared before
                	// detaching, then detachChildren removes any children still attached; any
                	// exception in this block is swallowed.
                	try{
	        			scene.clearTouchAreas();
	        			scene.clearChildScene();
	        			scene.clearEntityModifiers();
	        			scene.clearUpdateHandlers();
	        			scene.detachChildren();
	        			scene.detachSelf();
	        			scene.back();
	        			scene.dispose();
	        			System.gc();
	        			
                	}
                	catch (Exception e){
                		
                	}
	             }
        });
        
    }
    
    
    public void unloadTMXMap(final TMXTiledMap tmxMap)
    {
        // Unlike the other unload helpers, this runs on the caller's thread; it unloads each
        // tileset's texture from the GPU but leaves the map object itself in place.
        for (final TMXTileSet tmxTileSet : tmxMap.getTMXTileSets())
        {
        	tmxTileSet.getTexture().unload();
		}
    }
    
	
	
}
