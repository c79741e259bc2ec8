package com.selravo.scene;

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
import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.extras.LevelCompleteWindow;
import com.selravo.extras.UserDataCustom;
import com.selravo.object.BlockBase;
import com.selravo.object.BlockBonus;
import com.selravo.object.FlameBullet;
import com.selravo.object.Player;
import com.selravo.object.enemies.EnemyBase;
import java.util.ArrayList;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene{

	private PhysicsWorld physicsWorld; 
	public Player player;
	private LevelCompleteWindow levelCompleteWindow;
	private boolean showHiddenBlocks = false;
	
	public int coinsCollected = 0;
	
	public TMXTiledMap mTMXTiledMap;
	
	private boolean canDestroyBlock=true;
	
	private int destroyableType = 1;
	
	private boolean collidedWithTrap = false;
	private boolean collidedWithEnemy = false;
	private int bulletCount;
	
	private ArrayList<FlameBullet> activeBullets;
	private int score=0;
	private Text scoreText;
	private Text coinText;
	private ArrayList<Body[]> destroyElements = new ArrayList<Body[]>();
	
	private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
	private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
	private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
	private BlockBase[][] blocksArray;
	
	
	public void changeBullets(int add){
	}
	public void changeLifes(){
	}
	public void addToScore(int i){
		// Scales the text from 1 to 1.1 over half a second, then snaps it back to 1.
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
	 * Shows coinsCollected as it stands, so the caller changes the count first.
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
	public void addToCoinNoAnimation(){
		coinText.setText(resourcesManager.activity.getString(R.string.coins) + "\n" + coinsCollected);
	}
	/********* initialization methods ***************************/
	private void createPhysics(){
		// Steps at a fixed 60 per second with gravity -35 on y, sleeping disabled, and 8 velocity
		// and 3 position iterations.
		physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);
		physicsWorld.setContactListener(contactListener());
		registerUpdateHandler(physicsWorld);
	}
	
	private ContactListener contactListener(){
		return new ContactListener(){
			@Override 
			public void beginContact(Contact contact){
				final Fixture x1 = contact.getFixtureA();
				final Fixture x2 = contact.getFixtureB();
				// Bodies without user data are ignored, because the equals calls below would throw
				// on null.
				if (x1.getBody().getUserData() == null || x2.getBody().getUserData() == null) return;
				
				// player - ground begin
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")){ 
					if(x2.getUserData().toString().equals("foot")){
						canDestroyBlock=true;
						// A second overlapping ground contact only raises the counter, so the
						// landing logic runs once per landing.
						if(beginBeforeEnd == 0)
						{
							player.increaseFootContacts();
							player.onGround=true;
							player.jumped=false;
							player.stopAnimation();
							// The idle frame is set only when standing still with lives left.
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
					collidedWithTrap = true;
					return;
				} 
				if(x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")){
					collidedWithTrap = true;
					return;
				} 
				
				
				// star - ground
				if(x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground")){
					// If the star sits lower than the ground's position by more than both shape
					// radii, it is coming from underneath. Its fixture then becomes a sensor and
					// passes through; otherwise it collides.
					if(x2.getBody().getPosition().y < (x1.getBody().getPosition().y - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())){
						x2.getBody().getFixtureList().get(0).setSensor(true);
					}else{
						x2.getBody().getFixtureList().get(0).setSensor(false);
					}
					return;
				}
				if(x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star")){
					if(x2.getBody().getPosition().y < (x1.getBody().getPosition().y - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())){
						x2.getBody().getFixtureList().get(0).setSensor(true);
					}else{
						x2.getBody().getFixtureList().get(0).setSensor(false);
					}
					return;
				}
				// bullet
				if(x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground") || x1.getBody().getUserData().equals("physics"))){
					// Keeps the horizontal speed and sets vertical speed to 8, so a bullet bounces
					// along ground and physics bodies instead of stopping.
					x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x, 8));
					return;
				}
				if((x2.getBody().getUserData().equals("ground") || x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet")){
					x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x, 8));
					return;
				}
				
				
				
				// enemy
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){ // player <- enemy
					collidedWithEnemy = true;
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){ // player -> enemy
					collidedWithEnemy = true;
					
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("trap")){ // enemy -> trap
					// A sliding enemy that touches a trap is finished and stops sliding.
					EnemyBase e1 = ((UserDataCustom)x2.getBody().getUserData()).getObject();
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
					// A sliding enemy finishes any live enemy it hits, and if both slide, both
					// finish. Two live enemies that are not sliding both reverse horizontal
					// velocity and keep their vertical velocity.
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
			@Override
			public void endContact(Contact contact){ // player +> ground, trap
				final Fixture x1 = contact.getFixtureA();
				final Fixture x2 = contact.getFixtureB();
				if (x1.getBody().getUserData() == null || x2.getBody().getUserData() == null) return;
				
				// player -> ground
				if(x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("player")){ 
				
					// Skipped while the player has no lives or an inactive body, and the counter
					// is then not decremented either.
					if(x2.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive()){
						
							// Only the last foot contact to end lifts the player. With two tiles
							// still touching, the count goes from 2 to 1 and nothing else happens.
							if(beginBeforeEnd == 1)
							{
								player.onGround=false;
								player.decreaseFootContacts();
								player.stopAnimation();
								if(player.getLifes() > 0){
									// jumped separates a jump from walking off an edge. At move
									// speed 2, walking off gets an upward velocity of 3.8 as a
									// small hop.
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
						// Keeps the counter at zero when ends outnumber begins, so the next
						// landing still counts as the first.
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
					collidedWithEnemy = false;
					
				} else if(x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){ // player -> enemy
					collidedWithEnemy = false;
				}
			}
			@Override
			public void preSolve(Contact contact, Manifold oldManifold){
				final Fixture x1 = contact.getFixtureA();
				final Fixture x2 = contact.getFixtureB();
				if(x1==null || x2==null) return;
				if (x1.getBody().getUserData() == null || x2.getBody().getUserData() == null) return;
				
				// player kontra enemy
				if(x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){ // player <- enemy
					// Player and enemy overlap with no physical push. The hit is reported only
					// through collidedWithEnemy, set in beginContact.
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
	 * Counts the foot-ground contacts that are open now. Only the 0 to 1 step in beginContact
	 * lands the player, and only the 1 to 0 step in endContact lifts it off, so walking across
	 * adjacent ground tiles does not flicker between states.
	 */
	public int beginBeforeEnd=0;
	
	public void unloadScene(){
		// Any exception ends the remaining steps without notice, so a failure in an earlier unload
		// skips the later ones.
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
	}
	@Override
	public void createScene(){
	}

	int destroyableCounter=0;
	/**
	 * This field initializer runs after the BaseScene constructor, so resourcesManager.activity
	 * must be set by then. Mode 0 is MODE_PRIVATE.
	 */
	SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", 0);

	@Override
	public boolean onKeyPressed(final int pKeyCode, final KeyEvent pEvent)
	{
		if (pKeyCode == KeyEvent.KEYCODE_A) {
			// Any key action other than down cancels the run.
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
			case TouchEvent.ACTION_CANCEL:
				player.cancelRun();
			}
		}
		if (pKeyCode == KeyEvent.KEYCODE_C) {
			pEvent.getAction();
		}
		if (pKeyCode == KeyEvent.KEYCODE_Z) { // fireKey 
			if (pEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// Bullets are pooled: the first one with an inactive body is reused, and one press
				// fires at most one. When every body is active the press does nothing.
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
							// Converts pixels to metres at 32 per metre. A player at x=320 facing
							// right gives 335/32, about 10.47.
							body.setTransform((player.getX()+add)/32,
									(player.getY())/32, 0);
							activeBullets.get(i).setCanUpdate();
							
							// The same value of plus or minus 15 serves as the pixel spawn offset
							// and as the horizontal speed in metres per second.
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
	private void initDestroyElements(){
		
		for(int j=0;j<4;j++){
			Body[] rocks = new Body[4];
			for(int i=0;i<4;i++){
				final TiledSprite rock = new TiledSprite(-100,-100,  resourcesManager.destroyblock_region, vbom);
				// Type 1 gives tile 2.
				rock.setCurrentTileIndex(destroyableType*3 - 1);
				rock.setZIndex(3);
				rock.setScale(0.3f);
				attachChild(rock);
				// Density, elasticity and friction are 0, and category, mask and group are 0, so
				// fragments collide with nothing and only fall under gravity.
				FixtureDef PLAYER_FIX = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0.0f, false, (short) 0, (short) 0, (short) 0);
				Body body = PhysicsFactory.createBoxBody(physicsWorld, rock, BodyDef.BodyType.DynamicBody, PLAYER_FIX);
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(rock, body));
				body.setUserData(rock);
				rocks[i] = body;
			}
			destroyElements.add(rocks);
		}
}
	private void animateDestoryElements(float x, float y, int destroyableType){
		// The four sets are used in turn, so the fifth break reuses the first set even while its
		// fragments are still flying. destroyElements must be filled by initDestroyElements first,
		// or get throws.
		final Body[] rocks = destroyElements.get(destroyableCounter);
		destroyableCounter = (destroyableCounter+1)%destroyElements.size();
		for(int i =0;i<rocks.length;i++){
			final Body body = rocks[i];
			TiledSprite rock = (TiledSprite)body.getUserData();
			// Uses destroyableType + 1 here, so type 1 gives tile 5.
			rock.setCurrentTileIndex((destroyableType + 1)*3 - 1);
			if(i==0){
				// Fragments start at the four corners 16 px from (x, y). The upper pair flies
				// faster (17 against 14), and left pieces move left and spin positive. For x=320,
				// y=160 the first piece starts at (9.5, 5.5) metres.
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
	 * Each purchased flag is applied once and then cleared with commit. The effect is applied
	 * before the flag is cleared.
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
	private void showHiddenBlocks(){
		for(int i=0;i<hiddenBlocksArray.size();i++){
			hiddenBlocksArray.get(i).setVisible(true);
			hiddenBlocksArray.get(i).body2.setActive(true);
			// The three hidden-block lists run in parallel by index. Each hidden block fills a 2x2
			// square of cells from its row and column, so row+1 and col+1 must lie inside
			// blocksArray.
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)+1] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)+1] = hiddenBlocksArray.get(i);
			editLineBodies(hiddenBlocksArray.get(i),true);
		}
	}
	enum COLLISION_STATE{
		PLAYER_DIE, ENEMY_DIE, NO_COLLISION, DEFAULT;
	}
}
