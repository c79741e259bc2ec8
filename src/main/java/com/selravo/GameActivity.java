/*
 * Hosts the game on the AndEngine framework: it builds a fixed 1200x704 landscape camera and a 60
 * FPS engine, hands resources to ResourcesManager, and has SceneManager show a splash that becomes
 * the menu after two seconds. It wraps the render surface in a frame layout with a hidden overlay
 * and keeps the window fullscreen across focus, resume and system UI changes. Pause mutes audio
 * and pauses a running level, and resume restores the saved volumes and refreshes purchase and
 * world-unlock state. On store builds it also drives Google Play Games sign-in and submits a play
 * count to a leaderboard, and it forwards activity results to the Facebook callback manager.
 */
package com.selravo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.selravo.Captain.R;
import com.selravo.manager.ResourcesManager;
import com.selravo.manager.SceneManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Hashtable;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	
	/**
	 * Created in createContentView and fed every activity result in onActivityResult, so it is
	 * null before the content view exists.
	 */
	public CallbackManager callbackManager;
	/**
	 * Replaced with a new controller on each onStart, so a reference taken earlier may be stale.
	 */
	public InterstitialAdsController adMobInterstitialLoader;
	
    public boolean mIsPremium = false;
    public static final int RC_REQUEST = 10001;
    
    /**
     * Store product ids, compared as plain strings by the purchase code.
     */
    public static final String SKU_STAR = "star";
    public static final String SKU_MUSHROOM = "mushroom";
    public static final String SKU_FLOWER = "flower";
    public static final String SKU_ADS = "remove_ads";
    public static final String SKU_WORLD2 = "unlock_world_2";
    public static final String SKU_WORLD3 = "unlock_world_3";
    public static final String SKU_WORLD4 = "unlock_world_4";
    public static final String SKU_HIDDEN_BLOCK = "show_hidden_blocks";
    
    /**
     * Filled from the app name in onCreate, so logs made before that use a null tag.
     */
    private static String TAG ;	
    
	private GoogleApiClient mGoogleApiClient;
    private static final int RC_SIGN_IN = 9001;
	/**
	 * Set while a Play Games resolution screen is open so that repeated connection failures do not
	 * start a second one, and cleared when the RC_SIGN_IN result returns.
	 */
	private boolean mResolvingConnectionFailure = false;
	private boolean mSignInClicked = false;
	/**
	 * True only until the first failure handled in onConnectionFailed, so the sign-in flow starts
	 * by itself once per activity instance.
	 */
	private boolean mAutoStartSignInFlow = true;
	private InterstitialAd interstitial;
	private SharedPreferences prefsGP;

	@Override
	public synchronized void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flags are lost when the window loses focus, so they are set again each time focus
		// comes back on API 19 and above.
		if (android.os.Build.VERSION.SDK_INT >= 19 && hasFocus) {
			// immersive sticky fullscreen with hidden navigation
			getWindow().getDecorView().setSystemUiVisibility(5894);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		// Needs the activity context, which is why the log tag is set here rather than where it is
		// declared.
		TAG = getString(R.string.app_name);
		
		Hashtable<String, InterstitialAd> hashTable = new Hashtable<String, InterstitialAd>();
		prefsGP = getSharedPreferences("play_games", MODE_PRIVATE);
		
		if(Build.VERSION.SDK_INT >= 19 ) {
			// The system clears the fullscreen flags when the user swipes the bars in, and this
			// listener sets them again on every visibility change.
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
			(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Note that system bars will only be "visible" if none of the
					// LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
					getWindow().getDecorView().setSystemUiVisibility(
							5894
							);
				}
			});
		}	
				
	}
	
	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions){
		// Caps updates at 60 per second whatever the display's refresh rate.
		return new LimitedFPSEngine(pEngineOptions, 60);
}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		try {
			// Logs a Base64 SHA digest of each signing certificate, and any failure here is
			// dropped so engine setup still goes on.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 
			        PackageManager.GET_SIGNATURES);
			    for (Signature signature : info.signatures) {
			        MessageDigest md = MessageDigest.getInstance("SHA");
			        md.update(signature.toByteArray());
			        Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			        }
			 } catch (Exception e) {	
			        }	
		
		// The world is 1200 by 704 units, and with bounds off the camera may move past any scene
		// edge.
		camera = new BoundCamera(0, 0 , 1200, 704);
		camera.setBoundsEnabled(false);
		
		// Fullscreen, fixed landscape, with FillResolutionPolicy stretching the 1200x704 view to
		// the whole screen, which can change the aspect ratio.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
		try{
			engineOptions.getAudioOptions().setNeedsMusic(true);
			engineOptions.getAudioOptions().setNeedsSound(true);
			// Keeps the screen on during play, and a failure in any option setter leaves the
			// remaining ones unset without stopping startup.
			engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
			engineOptions.getTouchOptions().setNeedsMultiTouch(true);
			engineOptions.getRenderOptions().setDithering(true);

		} catch (Exception e){

		}
	    return engineOptions;   
	}
	
	private BoundCamera camera;
	
	
	public void loadInterstitial() {
		
		// Premium users never reach the ad controller, and the controller checks the same flag
		// again.
		if (!mIsPremium) {
					
			adMobInterstitialLoader.loadAd(mIsPremium);
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// BACK goes to the scene's onBackKeyPressed and every other key to onKeyPressed. An
		// exception, such as no current scene yet, is swallowed, and the method returns false in
		// every case, so the event is never reported as consumed.
		try {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			} else {
				SceneManager.getInstance().getCurrentScene().onKeyPressed(keyCode, event);
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Releases go to the current scene as presses do; BACK acts on its press alone.
		return keyCode != KeyEvent.KEYCODE_BACK && onKeyDown(keyCode, event);
	}

	@Override 
	protected void onPause() {
	    super.onPause();
    		try{
    			// Both volumes drop to zero when the activity pauses, and onResume restores them
    			// from the "sound" preferences.
    			this.mEngine.getMusicManager().setMasterVolume(0);
    			this.mEngine.getSoundManager().setMasterVolume(0);
    		} catch (Exception e)  {
    		}		
    		
    		// A level is paused only while it is in progress: player alive, level not finished and
    		// store not open, so the death, finish and store screens are not covered by a pause
    		// menu.
    		if (ResourcesManager.getInstance().gameScene != null)
    			if(!ResourcesManager.getInstance().gameScene.player.dead &&  !ResourcesManager.getInstance().gameScene.levelFinished && !ResourcesManager.getInstance().storeOpened){
    	    		ResourcesManager.getInstance().gameScene.pauseScene();
    	    	}

	}
	
	@Override 
	protected synchronized void onResume()
	{
	    super.onResume();
			    
	    if(Build.VERSION.SDK_INT >= 19) {
	    	getWindow().getDecorView().setSystemUiVisibility(5894);
	    }
	    
    	GameActivity activity = ResourcesManager.getInstance().activity;
    	// If no volume has been saved yet, music comes back at 0.25 and effects at full volume.
    	SharedPreferences prefs = getSharedPreferences("sound", MODE_PRIVATE);
    	try{
    		this.mEngine.getMusicManager().setMasterVolume(prefs.getFloat("sound_music", 0.25f));
    		this.mEngine.getSoundManager().setMasterVolume(prefs.getFloat("sound_effects", 1f));
    	} catch (Exception e)  {
    	}
    	// Purchase results may have arrived while the game was in the background, so the open
    	// level and level select screen reread them here.
    	if (ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp){
			ResourcesManager.getInstance().gameScene.updateInAppBillingEvents();
    	}
		if (ResourcesManager.getInstance().lvlSelectScene != null) {
			ResourcesManager.getInstance().lvlSelectScene.updateUnlockedWorlds();
		}    	
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException
	{
		// ResourcesManager has to be prepared before onCreateScene, because SceneManager builds
		// scenes from its engine, camera and buffer manager.
		ResourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
		pOnCreateResourcesCallback.onCreateResourcesFinished();
		
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException
	{
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException
	{
		mEngine.registerUpdateHandler(new FPSLogger());

		// A one-shot two-second timer that removes itself before building the menu, so the splash
		// shows for about two seconds and the menu is created only once.
		mEngine.registerUpdateHandler(new TimerHandler(2f, false, new ITimerCallback() 
		{
		    public void onTimePassed(TimerHandler pTimerHandler) 
		    {
		    	mEngine.unregisterUpdateHandler(pTimerHandler);
		    	SceneManager.getInstance().createMenuScene();
		    }
		}));
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	public void destoryAdView(){
		if (adView != null) {
			adView.destroy();
		}
		// References are cleared even when adView is null, so calling this again does nothing.
		adView = null;
		interstitial = null;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
    	// The RC_SIGN_IN result ends the Play Games resolution; a resolved one connects again.
    	if (requestCode == RC_SIGN_IN) {
    		mResolvingConnectionFailure = false;
    		if (resultCode == RESULT_OK)
    			mGoogleApiClient.connect();
    	}
    	// Every result, including RC_SIGN_IN, also goes to the Facebook SDK so that its login and
    	// share callbacks fire.
    	callbackManager.onActivityResult(requestCode, resultCode, intent);
    
    }
	
	@Override
    protected void onStart() {
    	
        super.onStart();
        	
           
        // Third-party store builds get no Play Games client, and the shared copy in
        // ResourcesManager stays unset.
        if(!ResourcesManager.getInstance().isThirdPartyStoreVersion) {
        	// Create the Google Api Client with access to Plus and Games
        	mGoogleApiClient = new GoogleApiClient.Builder(this)
        	.addConnectionCallbacks(this)
        	.addOnConnectionFailedListener(this)
        	.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
        	.addApi(Games.API).addScope(Games.SCOPE_GAMES)
        	.build();
        	ResourcesManager.getInstance().mGoogleApiClient = mGoogleApiClient;

        }
        adMobInterstitialLoader = new InterstitialAdsController(this);
        
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}	
		

    // Handle sign-in failures.
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // When no resolution is already open and either the button was pressed or auto sign-in has
        // not yet run, both triggers are cleared and BaseGameUtils tries to resolve the failure.
        // Its result becomes the resolving flag, so the next attempt waits for RC_SIGN_IN.
        Log.d(TAG, "onConnectionFailed() called, result: " + result);

        if (mResolvingConnectionFailure) {
            // already resolving
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, result, RC_SIGN_IN, "Other error");

        } 
    }
    
	// Called when the Google API client is connected.
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected() called. Sign in successful!");

        // On connection, the "timesPlayedGP" count from the "play_games" preferences (0 if never
        // saved) is submitted to the times-played leaderboard.
        if (mGoogleApiClient.isConnected()) {
            SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", MODE_PRIVATE);
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_times_played), prefs.getInt("timesPlayedGP", 0));
        } 
    }

    // Called when the Google API client connection is suspended.
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        // Reconnects right away with no delay or retry limit.
        mGoogleApiClient.connect();
    }

    public void onSignInFailed() {
    	// Sign in has failed. Show it as unsuccesful
    	Log.e("Login", "Login Failed");
    }

    public void onSignInSucceeded() {
    	// Sign in succeeded
    	Log.e("Login", "Login Succed");
    }

    /**
     * Checks only whether the device has an active, connected network and says nothing about the
     * Play Games client.
     */
    public boolean isConnected() {
    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo net = connectivityManager.getActiveNetworkInfo();

    	if (net!=null && net.isConnected()) {
    		return true;
    	} else { 
    		return false; 
    	}
    }
    
    void complain(String message) {
        Log.e(TAG, "**** Pirate: " + message);
        // Every complaint is logged, but alert shows a dialog only for the already-owned message.
        alert("Error: " + message);
    }

    void alert(final String message) {
    	
    	// Only a message containing "7:Item Already Owned" leads to a dialog, which is built on
    	// the UI thread as Android dialogs require.
    	if (message.contains("7:Item Already Owned")) {
	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        AlertDialog.Builder bld = new AlertDialog.Builder(GameActivity.this);
			        bld.setMessage("You have already purchased this item.");
			        bld.setNeutralButton("OK", null);
			        Log.d(TAG, "Showing alert dialog: " + message);
			        bld.create().show();
				}
			});
    	}
    }
    
	@Override protected void onSetContentView() {
		// BaseGameActivity calls this to set up its view, so the custom layout with the Facebook
		// SDK setup replaces the default single surface.
		createContentView();    	
	}
	private FrameLayout adViewLayout;
	private AdView adView;
	ImageButton shareButton;
	LinearLayout.LayoutParams shareButtonLayout;
    // Render in its own view
    private void createContentView() {
 
        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The Facebook SDK is initialised before the callback manager and app event logging are
        // created, as the SDK requires.
        callbackManager = CallbackManager.Factory.create();
        // Activate app for log installs
        AppEventsLogger.activateApp(this);
    	
	    // RENDER SURFACE VIEW:
    	this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
        // SET SURFACE VIEW PARAMS:
        FrameLayout.LayoutParams surfaceViewLayoutParams1 = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) BaseGameActivity.createSurfaceViewLayoutParams());
		
        
		// ROOT CONTENT VIEW LAYOUT:
		FrameLayout contentView = new FrameLayout(this);
		FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		// AD VIEW LAYOUT:
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adViewLayout = new FrameLayout(this);
		
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adViewLayoutParams.gravity = Gravity.LEFT;
		// Margins are given in dp and turned into pixels, so with a density of 2.0 the overlay
		// sits 30px from the left and 14px from the top.
		adViewLayoutParams.leftMargin = (int)(15*dm.density);
		adViewLayoutParams.topMargin = (int)(7*dm.density);
				
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.LEFT;
		containerParams.leftMargin = 0;
		containerParams.topMargin = (int)(8*dm.density);

		
		// Views are stacked in the root frame in order, so the overlay added after the render
		// surface is drawn on top of the game.
		adViewLayout.addView(container);
		
		
		
		shareButton = new ImageButton(this);
		// The share button's layout parameters have zero width and height.
		shareButtonLayout = new LinearLayout.LayoutParams(0, 0);
		shareButtonLayout.topMargin = (int)(8*dm.density);
		shareButton.setBackgroundColor(0x00000000);
		shareButton.setScaleType(ImageView.ScaleType.FIT_START);
		shareButton.setPadding(0, 0, (int)(4*dm.density),(int)(4*dm.density));

		
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				    Intent intent = new Intent();
				    intent.setAction(Intent.ACTION_SEND);
				    // Sends a plain-text intent whose message ends with a Play Store link built
				    // from this package name.
				    intent.putExtra(Intent.EXTRA_TEXT, "I played this game on Android.\n"
				    									+"It's great adventurer with lots of levels and features.\n"
				    			+ "Try it now!\n\nDownload from:\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
				    intent.setType("text/plain");
				    startActivity(intent);		
			}
			
		});
		
		
		contentView.addView(mRenderSurfaceView, surfaceViewLayoutParams1);
        contentView.addView(adViewLayout, adViewLayoutParams);
		// The overlay starts hidden, and only setPlusOneButtonVisible shows it.
		adViewLayout.setVisibility(View.GONE);
 
        this.setContentView(contentView, contentViewParams);
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    public void setAdVisible(final boolean visible){
    }
    
    public void setPlusOneButtonVisible(final boolean visible){
    	
    	runOnUiThread(new Runnable()
        {
            @Override
            public void run() {	
            
            	// It becomes visible only while a network is available, and hiding skips the call
            	// when it is already GONE. Both run on the UI thread because view changes must
            	// happen there.
            	if(visible) {
                    	if(isConnected()){
                			  adViewLayout.setVisibility(View.VISIBLE);
                    	}
                } else {
                	if ((adViewLayout.getVisibility() != View.GONE)) {
                		  adViewLayout.setVisibility(View.GONE);
                    }
                	
                }
            }
        });   		
    }
}
