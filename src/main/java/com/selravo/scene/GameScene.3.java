package com.selravo.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.google.android.gms.games.Games;
import com.selravo.Captain.R;
import com.selravo.base.BaseScene;
import com.selravo.extras.GameCompleteWindow;
import com.selravo.extras.LevelCompleteWindow;
import com.selravo.object.FlameBullet;
import com.selravo.object.Player;
import com.selravo.object.enemies.Bee;
import com.selravo.object.enemies.Beetle;
import com.selravo.object.enemies.Bird;
import com.selravo.object.enemies.BirdVertical;
import com.selravo.object.enemies.BossBone;
import com.selravo.object.enemies.Cactus;
import com.selravo.object.enemies.Chain;
import com.selravo.object.enemies.Crab;
import com.selravo.object.enemies.Egg;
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
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;

public class GameScene extends BaseScene
{
    private Entity behindTMXMap;
    private PhysicsWorld physicsWorld;
    
    /**
     * The arguments are density, elasticity, friction, sensor flag, category bits, mask bits and
     * group index. Box2D lets two fixtures touch only when each one's category is set in the
     * other's mask. Mask 1006 is 2+4+8+32+64+128+256+512. Bit 1 is absent, so two fixtures of this
     * def never collide with each other, while enemies (8), birds (64) and eggs (512) can.
     */
    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0.0f, 0.0f, false, (short)1, (short)1006, (short)0);
    /**
     * Mask 411 is 1+2+8+16+128+256. These enemies meet category-1 fixtures and each other, but not
     * category 64, 512 or 1024.
     */
    public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0.0f, 0.0f, false, (short)8, (short)411, (short)0);
    /**
     * Mask 459 is 1+2+8+64+128+256. This is ENEMY_FIXTURE_DEF's mask with bit 16 swapped for 64,
     * so sliding enemies also meet category-64 fixtures, whose mask 395 includes 8.
     */
    public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0.0f, 0.0f, false, (short)8, (short)459, (short)0);
    /**
     * Category 1024 appears in none of the masks in this class, so these fixtures pass through
     * every other def here. Their own mask is 131 = 1+2+128.
     */
    public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0.0f, 0.0f, false, (short)1024, (short)131, (short)0);
    /**
     * Mask 395 is 1+2+8+128+256. Of the defs here, only PHYSICS_FIXTURE_DEF and
     * ENEMY_SLIDING_FIXTURE_DEF accept category 64.
     */
    public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0.0f, 0.0f, false, (short)64, (short)395, (short)0);
    /**
     * Mask 139 is 1+2+8+128. Only PHYSICS_FIXTURE_DEF's mask accepts category 512, so eggs never
     * meet enemies even though their mask lists bit 8.
     */
    public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0.0f, 0.0f, false, (short)512, (short)139, (short)0);
    
    public Player player;
    public int coinsCollected = 0;
    public int enemiesKilled = 0;
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;
    public boolean gameStarted = false;
    public boolean levelFinished = false;
    private int bulletCount = 0;
    private int score = 0;
    private int maximum_score = 1000;
    public boolean pauseTime = false;
    
    private int currentLevel;
    
    private ArrayList<FlameBullet> activeBullets;
    
    public Music music;
    
    private LevelCompleteWindow levelCompleteWindow;
    
    // Spawns the enemy described by a TMX object; y is flipped against the 704 px map height.
    private void createEnemy(final TMXObject pTMXObject, String type)
    {
    	// Every call adds 100 before the type is checked, so a type that matches no branch still
    	// raises the maximum. Hazards that award nothing (fblock, chain, chain2, fireball, saw)
    	// subtract it again. Example: three snails, a chain and a skeleton give 1000 + 300 + 0 +
    	// 7100 = 8400.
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
    				// The result is kept in collided and passed back on the next call. It stays
    				// true from the first reported hit until a call returns NO_COLLISION.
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
    				// Only a live enemy and bullets with an active body count. Each matching
    				// bullet is deactivated after ManageCollision. The value given to
    				// setKilledByBullet is player x minus enemy x, positive when the player is to
    				// the right.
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
                    (short)459, (short)256,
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
                    (short)459, (short)256,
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
                    	// Bullets that touch a turtle are used up without harming it.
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
                    	// As with the turtle, bullets are absorbed without harming the hedgehog.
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
                    camera, (short)1006, (short)1)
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
                    	// Bullets are absorbed without harming the falling block.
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
            FlyingFish enemy = new FlyingFish(pTMXObject.getX() + pTMXObject.getWidth() / 2,
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.flying_fish_enemy_region, vbom,
                    1,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
                    camera, (short)1006, (short)1)
            {
            	boolean collided = false;
            	
    			@Override
    			public void CollidedBullet()
    			{
    				// Bullet hits are handled here rather than in Collided. setStarted runs before
    				// ManageCollision on a hit.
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
    	    			// A bomb that hurts the player also goes through ManageCollision itself,
    	    			// which no other enemy here does.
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
                    		// A bullet kill scores 100 directly instead of going through
                    		// setKilledByBullet.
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
    		// is in no other mask here.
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
    		Spider spider = new Spider(pTMXObject.getX() + pTMXObject.getWidth() / 2, 
                    704 - pTMXObject.getY() - pTMXObject.getHeight() / 2,
                    resourcesManager.spider_region, vbom,
                    2,
                    this.physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF,
                    (short)459, (short)256,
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
    				
    				// The line hurts only while life > 1 and while the player is within 10 px of
    				// the spider's x. For a spider at x 300, that means strictly between 290 and
    				// 310.
    				if (player.collidesWith(getLine()) && Math.abs(player.getX() - this.getX()) < 10 && life > 1)
    				{
    					// Under star protection, touching the line costs the spider a hit and
    					// scores 100. Under ordinary protection, nothing happens.
    					if (player.isProtectedByStar())
        				{
    						this.ManageCollision();
        					collided = true;
        					addToScore(100);
        				}
        				else if (!player.isProtected())
        				{
        					this.ManageCollision();
                			// At zero lives, music pauses before playerDie. Otherwise
                			// setProtected(8) is applied, so the !isProtected() check skips
                			// further line hits until the protection ends.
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
                    	// && binds tighter than ||. A bullet counts if it hits the spider's body,
                    	// or if it hits the line while life > 1.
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
                    (short)459, (short)256,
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
    				
    				// Same line rule as the spider above: life > 1 and within 10 px horizontally.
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
                    	// As above, the body hit or, while life > 1, the line hit counts.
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
            final Bird bird = new Bird(pTMXObject.getX() - getWidth() / 2, 
                    704 - pTMXObject.getY() - getHeight() / 2,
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
					// Unstarted or dead birds skip the throw, but the timer keeps repeating every
					// 4 seconds.
					if (bird.started && !bird.isDead())
					{
						// The first four entries last 0 ms, so only frames 4 to 7 show during the
						// throw.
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
								
								// Stepping back 4 tiles maps the last throw frame onto the
								// matching flight frame. The 4-entry flight loop at 100 ms then
								// restarts.
								bird.setCurrentTileIndex(bird.getCurrentTileIndex() - 4);
								bird.animate(new long[] {100, 100, 100, 100});
								
								// The egg starts a third of the bird's height below the bird's
								// centre. It is attached to the scene, not to the bird.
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
						        
						        // The drop sound plays only while the bird is on screen; the egg
						        // is spawned either way.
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
                    		// Modifiers are cleared and the body is moved to the sprite before it
                    		// turns dynamic. setTransform takes metres at 32 px each, so x 320
                    		// becomes 10.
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
    				// Culled chains never hurt. Star protection lets the player pass with no harm
    				// and no score.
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
    				// Same rules as the other chain: only on screen, and no effect under star
    				// protection.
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
    				// The horizontal check narrows the hit area. With width 40, the centres must
    				// be under 32 px apart.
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
    		// Saw and cactus are attached to behindTMXMap rather than to the scene itself.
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

            cactus.playSound = false;
            // Attached to behindTMXMap like the saw. A bullet kill plays its own sound and scores
            // 100 directly.
            behindTMXMap.attachChild(cactus);
    	}
    	else if (type.equals("skeleton"))
		{
    		// Together with the 100 added on entry, the boss is worth 7100. Of that, 7000 matches
    		// the bonus added in onDie.
    		maximum_score += 7000;

            // The second TMX property must hold an integer boss number. With fewer than two
            // properties, or a non-numeric value, this line throws.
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
                    // Levels are grouped 21 per world: currentLevel 20 gives world 1, 21 gives
                    // world 2.
                    int world = (currentLevel / 21) + 1;
                    // commit() writes synchronously, so the flag is stored before any achievement
                    // call or window below.
                    sharedPreferences.edit().putBoolean("world_unlocked" + world, true).commit();
                    int a = 0, b = 0;
                    // Only worlds 1 to 3 map to an unlock achievement. For any other world, a
                    // stays 0.
                    if (world == 1)
	                	a = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_world_2_unlocked;
	                else if (world == 2)
	                	a = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_world_3_unlocked;
	                else if (world == 3)
	                	a = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_world_4_unlocked;
					switch (skel)
					{
					case 1:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_1st_boss_killed;
						break;
					case 2:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_2nd_boss_killed;
						break;
					case 3:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_3rd_boss_killed;
						break;
					case 4:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_4th_boss_killed;
						break;
					case 5:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_5th_boss_killed;
						break;
					case 6:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_6th_boss_killed;
						break;
					case 7:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_7th_boss_killed;
						break;
					case 8:
						b = R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_8th_boss_killed;
						break;
					}
					
					// When a is 0, the boss-kill achievement b is skipped too. From world 4 on,
					// neither one is unlocked here.
					if (resourcesManager.mGoogleApiClient.isConnected() && a != 0)
					{
		            	Games.Achievements.unlock(
		            			resourcesManager.mGoogleApiClient,
		        				resourcesManager.activity.getString(a));
						Games.Achievements.unlock(
		            			resourcesManager.mGoogleApiClient,
		        				resourcesManager.activity.getString(b));
					}
					
					pauseTime = true;
					// Boss 8 ends the game with GameCompleteWindow; every other boss opens the
					// level-complete window. Both paths add the same bonuses in the same order.
					if (skel == 8)
					{
						GameCompleteWindow gcw = new GameCompleteWindow(vbom);
		        		
		        		if (resourcesManager.mGoogleApiClient.isConnected())
		            	{
			        		Games.Achievements.unlock(
			        				resourcesManager.mGoogleApiClient,
			        				resourcesManager.activity.getString(R.string.achievement_achievement_achievement_achievement_achievement_achievement_achievement_game_finished));
		            	}
		        		
		        		addToScore(7000);
		        		player.cancelRun();
		        		if (music != null)
		        			music.pause();
		        		if (resourcesManager.levelcomplete_sound != null)
		        			resourcesManager.levelcomplete_sound.play();
						player.setProtectedInfinite(true);
						// The life bonus goes straight into score, bypassing addToScore. It is
						// added before display so the window includes it; 3 lives add 1500.
						score += player.getLifes() * 500;
						resourcesManager.activity.setAdVisible(true);
						gcw.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
						// The bullet count is saved under "bullets" in the same "levels"
						// preferences.
						sharedPreferences.edit().putInt("bullets", bulletCount).commit();
		                if ((currentLevel % 20) != 0)
		                {
		                	Log.e("Boss", "Next world unlocked");
		                }
						
						// From here AndEngine skips this boss's own updates, so its handlers and
						// update logic stop running after death.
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
						// Same life bonus as the final-boss path: lives times 500, added directly
						// before the window opens.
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
			    	// The two 0 ms entries skip frames 0 and 1. The catch sound starts with the
			    	// animation.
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
                                // The bone starts at the boss's left edge, 40 px below its centre,
                                // and is attached to the scene.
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
							// After the throw, the boss loops tiles 0 and 1 at 160 ms each.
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
    		// The snowman counts 200 in total: 100 here plus the 100 added on entry.
    		maximum_score += 100;
			// The golem uses PHYSICS_FIXTURE_DEF on a static body, so other fixtures filter
			// against it as category 1.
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
					// The golem throws only while life > 1.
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
								
								// The sound plays only when the golem is on screen and the game
								// has started; the snowball is spawned either way.
								if (!isCulled(camera) && gameStarted)
		        	    		{
		        	    			if (resourcesManager.falling_block_sound != null)
			        	    			resourcesManager.falling_block_sound.play();
		        	    		}
		                
		                
		                // The snowball starts left of the golem's left edge by a quarter of the
		                // snowball region's width, at the golem's centre height. It is scaled to
		                // 0.7.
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
				                        // -1 is passed here, not the player offset used by the
				                        // other enemies.
				                        this.setKilledByBullet(-1);
				                        this.ManageCollision();
				                        activeBullets.get(i).deactivateBullet();
				                    }
				                }
				            }
				        };
				
				        bone.setScale(0.7f);
				        GameScene.this.attachChild(bone);
						// After each throw the golem rests on tile 0.
						stopAnimation(0);
							}
						});
					}
	            }

				@Override
				public void Collided() {
					
				}
            };
            
            boss_golem.setZIndex(2);
    		this.attachChild(boss_golem);	
		}
    }
}
