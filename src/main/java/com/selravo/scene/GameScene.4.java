package com.selravo.scene;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.extras.ParallaxLayer;
import com.selravo.manager.ResourcesManager;
import com.selravo.object.FlameBullet;
import com.selravo.object.Player;
import com.selravo.object.enemies.EnemyBase;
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
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{

	public Player player;
	public Entity bonusBackEntity;
	public TMXTiledMap mTMXTiledMap;
	public int coinsCollected = 0;
	private HUD gameHUD;
	private Text scoreText;
	private Text timeText;
	private Text coinText;

	private TiledSprite rightArrow;
	private TiledSprite leftArrow;
	private ButtonSprite downArrow;
	private TiledSprite jumpArrow;
	private TiledSprite shotArrow;

	private float maxXBounds, maxXBounds2;
	private boolean canEnterPipe = false;
	private boolean isWaterBonus = false;
	private float pipeEnterX, pipeEndX, pipeEndY;
	private boolean pipeTypeDownArrowEnter;

	public boolean levelFinished = false;
	enum COLLISION_STATE
	{
		PLAYER_DIE,
		ENEMY_DIE,
		NO_COLLISION,
		DEFAULT
	}

	private boolean collidedWithEnemy = false;

	private int score = 0;

	public boolean pauseTime = false;
	/**
	 * Counted in half-second ticks by updateTime.
	 */
	private int time = 400;//time to finish the level
	private int currentLevel;

	/**
	 * Pooled bullets; one whose body is inactive is free for reuse.
	 */
	private ArrayList<FlameBullet> activeBullets;

	private SharedPreferences prefs;

	public Music music;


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
					if (collidedWithEnemy && !checkCollisionWithEnemyBounceToPlayer)
					{
						if (!enemy.isDead() && !player.dead)
						{
							// Bounce needs the player to be falling faster than 8 and its bottom
							// edge to be above the enemy's bottom less 5. Example: player y 200,
							// height 64 gives bottom 168; enemy height 32 gives 168 + 16 + 5 =
							// 189, so this holds for an enemy at y below 189.
							boolean enemyBounce = intersectY
									&&
									player.getY() - player.getHeight() / 2 + enemy.getHeight() / 2 + 5 > enemy.getY()
									&& player.getBody().getLinearVelocity().y < -8.0f;
							if (!player.isProtectedByStar() && !enemyBounce)
							{
								// An enemy that can slide, shows its last frame and is not already
								// sliding is kicked instead of hurting the player.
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
									if (!enemy.isSuspended() && !player.isProtected())
									{
										// The player dies only when no life is left; otherwise a
										// life is lost and the player is protected for 8.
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
										// Returned both when a life is lost and when the player
										// dies.
										return COLLISION_STATE.PLAYER_DIE;
									}
								}
							}
							else
							{
								if (enemyBounce)
								{
									player.enemyBounce();
									// Clearing the flag makes later calls return DEFAULT until it
									// is set again.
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
								// With a star the enemy is finished as if hit from a block; either
								// way the player scores 100.
								if (player.isProtectedByStar())
									enemy.FinishCollidedFromDestroyableBlock(-1);
								else
									enemy.ManageCollision();

								addToScore(100);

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
		// Reached when the flag is off, the bounce check is requested, either side is dead, or the
		// enemy is suspended or the player protected.
		return COLLISION_STATE.DEFAULT;
	}

	private void playerDie(boolean bounceOffScreen, final boolean timeEnd)
	{
		// Repeat calls do nothing once the player is dead. updateTime keeps calling this every
		// tick after time reaches 0.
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

			// The HUD is moved off screen rather than detached, so it can be moved back.
			gameHUD.setY(-1000);

			// The stored bullet count and player state both go back to 0 on death.
			prefs.edit().putInt("bullets", 0).commit();
			prefs.edit().putInt("playerState", 0).commit();

			player.getBody().setLinearVelocity(0,0);
			int direction = player.isFlippedHorizontal() ? -1 : 1;
			player.setProtectedInfinite(true);
			// Every fixture becomes a sensor, so once the body is reactivated the player falls
			// through the level instead of landing.
			for(int i = 0; i < player.getBody().getFixtureList().size(); i++)
				((Fixture) player.getBody().getFixtureList().get(i)).setSensor(true);
			player.getBody().setActive(false);
			if(player.playerState == 2)
				player.stopAnimation(23);
			else
				player.stopAnimation(22);

			if (bounceOffScreen)
			{
				final int direction1 = direction;
				// After 0.8 seconds the body wakes and is pushed up and against its facing. Facing
				// right gives direction 1 and an impulse of (-30, 40).
				registerUpdateHandler(new TimerHandler(0.8f,
						new ITimerCallback()
						{
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								player.getBody().setActive(true);
								player.getBody().applyLinearImpulse(new Vector2(direction1 * -30.0f, 40.0f), player.getBody().getWorldCenter());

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

								// The game scene stays drawn behind the child but stops updating
								// and taking touches.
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
		gameHUD = new HUD();

		Rectangle dpad = new Rectangle(180, 150, 400 , 160, vbom)
		{
			// area is 0 with no touch, 1 for the left half, 2 for the right. State changes only
			// when the half changes, so moves within one half do not restart the animation.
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
								// Puts the map above the player so the player is drawn behind the
								// tiles while entering.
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
						// Returns to idle only outside a pipe and while standing on something.
						if(!player.isInPipe2 && player.footContacts > 0)
							player.setIdleTileIndex();
						break;
					}
				}

				return true;
			}
		};
		downArrow.setAlpha(0.4f);
		Rectangle jump = new Rectangle(1020,
				110, 360, 160, vbom)
		{
			int area = 0;
			boolean touched = false;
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
								// clearUpdateHandlers and registerUpdateHandler here resolve to
								// the rectangle, not the scene. So this cancels the rectangle's
								// own pending run timers and the repeating jump handler.
								clearUpdateHandlers();
								area = 1;
								touched = true;
								// Holding the shot half for 0.7 seconds switches to fast running,
								// except while swimming.
								registerUpdateHandler(new TimerHandler(0.7f,
										new ITimerCallback() {
											public void onTimePassed(final TimerHandler pTimerHandler) {
												if (touched && !player.isSwimming)
													player.setRunFast();
											}
										}));

								// Shooting needs playerState 2 and fires at most once per press;
								// canShot resets only on release. The first pooled bullet whose
								// body is inactive is reused, and if none is free nothing fires.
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

										float velocityX = 25.0f;
										activeBullets.get(i).setFlippedHorizontal(false);
										if(player.isFlippedHorizontal())
										{
											velocityX = -25.0f;
											activeBullets.get(i).setFlippedHorizontal(true);
										}
										// Pixels are divided by 32 to get physics units, and the
										// bullet spawns 25 pixels ahead of the player. Example: x
										// 320 facing right gives 345 / 32 = 10.78.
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
								if(player.resizing)
									break;
								jumpArrow.setCurrentTileIndex(1);
								shotArrow.setCurrentTileIndex(0);
								area = 2;
								// If the finger does not return to the shot half within 3.5
								// seconds, the player drops back to slow running.
								touched = false;

								registerUpdateHandler(new TimerHandler(3.5f,
										new ITimerCallback() {
											public void onTimePassed(final TimerHandler pTimerHandler) {
												if (!touched) {
													player.setRunSlow();
													touched = true;
												}
											}
										}));

								// Calls addJump every 0.01 seconds for as long as the jump half is
								// held. It stops only when clearUpdateHandlers runs on release or
								// on sliding to the shot half.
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
		// Final position is offset by 20 in x and 50 in y from the constructor values.
		jump.setY( jump.getY() + 50);
		jump.setX(jump.getX() + 20);
		jump.setColor(Color.TRANSPARENT);
		jumpArrow = new TiledSprite(jump.getWidth() / 4 * 3, jump.getHeight()/2,
				resourcesManager.jump_arrow_button_region,vbom);
		jumpArrow.setAlpha(0.4f);

		shotArrow = new TiledSprite(jump.getWidth()/4,jump.getHeight()/2,
				resourcesManager.shot_button_region, vbom);
		shotArrow.setAlpha(0.4f);
		// The jump area is rotated -45 degrees, so its left and right halves split the touch
		// diagonally on screen. The arrows are counter-rotated to stay upright.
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
					gameHUD.setY(-1000);
					if(resourcesManager.isBossFight)
						try
						{
							resourcesManager.bossFightSound.pause();
						}catch (Exception e) {}
					setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine,currentLevel, music),
							false, true, true);
					if(music != null)
						music.pause();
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

		// The initial string reserves the character capacity of the text, so later scores up to
		// ten digits fit. The coin placeholder does the same for the coin count.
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
		// After a touch goes down on an area, its moves and release keep going to that area even
		// when the finger leaves it.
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
		camera.setHUD(gameHUD);
	}

	public void pauseScene()
	{
		// Ignored once the level is finished.
		if(!levelFinished)
		{
			gameHUD.setY(-1000);
			setChildScene(new PauseScene(camera, resourcesManager, vbom, this, this.engine, currentLevel, music),
					false, true, true);
		}
	}

	public void sortLayersBack()//sort map layers
	{
		mTMXTiledMap.setZIndex(0);
		player.setZIndex(3);
		sortChildren();
	}
	public void sortLayers()//sort map layers
	{
		mTMXTiledMap.setZIndex(1);
		player.setZIndex(0);
		sortChildren();
	}

	private void updateTime()
	{
		// One tick every 0.5 seconds takes 1 from time, so the starting 400 lasts 200 seconds.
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
								// The pulse, the hurry text and the sound start once, on the first
								// tick at 50 or below.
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
										// After a 2 second delay the hurry text fades out over 5
										// seconds.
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
							// This keeps counting below zero after time runs out, and each further
							// tick reaches playerDie again.
							time--;
						}
					}
				}));

	}


	private void createBackground()
	{
		// Parallax width is columns * 2 * 32; 100 columns give 6400.
		ParallaxLayer parallaxLayer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 2 * 32, true);



		int i = 0;

		for (int j = resourcesManager.backgroundRegions.size() - 1; j >= 0; j--)
		{
			Sprite backgroundSprite[] = new Sprite[1];
			backgroundSprite[0] = new Sprite(600, 352, 1200, 704,
					ResourcesManager.getInstance().backgroundRegions.get(j), vbom);

			// Regions are taken last to first, with factors -4, -3.5, -3 and so on in that order.
			parallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-4 + i * 0.5f, backgroundSprite[0], true, 1));
			i++;
		}

		attachChild(parallaxLayer);

		bonusBackEntity = new Entity(0, 0);
		bonusBackEntity.setVisible(false);
		attachChild(bonusBackEntity);
	}

}
