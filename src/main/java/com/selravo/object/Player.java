/*
 * Drives the playable character: an animated sprite tied to a Box2D body. On every physics step
 * the body's physics connector speeds up falls, applies the horizontal run speed and facing, kills
 * the player after a fall below the screen, and moves the camera's left bound forward with an
 * invisible wall line. Input methods such as setRun, cancelRun, jump and addJump only set flags
 * and velocities that the connector and startAnimation read, and footContacts gates both jumping
 * and the run animation. Growing and shrinking rebuild the hitbox fixture and pause movement while
 * a scale or frame-swap animation runs. Scripted pipe, balloon, cloud and level-end sequences make
 * the body kinematic, chain entity modifiers and timers, swap the scene music and reset the camera
 * bounds; entering a bonus area stores the music that the matching exit restores.
 */
package com.selravo.object;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.selravo.manager.ResourcesManager;
import com.selravo.scene.GameScene;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Abstract only because onDie has no body here; a subclass decides what death does, and the
 * connector calls it when the sprite drops below the bottom edge.
 */
public abstract class Player extends AnimatedSprite {

    /**
     * Main dynamic body. Its first fixture is the hitbox tagged "playerBody" and a second fixture
     * tagged "foot" sits below it; both keep the body's user data "player".
     */
    private Body body;
    private Body body2;
    /**
     * Registered in createPhysics and removed only by unregisterPhysicsConnector; its onUpdate
     * override is where all per-step movement, camera scrolling and the fall-death check happen.
     */
    PhysicsConnector connector;
    /**
     * The current hitbox fixture. ResizePlayerBody destroys exactly this fixture and stores its
     * replacement here, so the foot fixture survives every resize.
     */
    Fixture bodyFixture;

    private Body bodySmall;
    private boolean canRun = false;
    private boolean direction = true; // true = right, false = left

    /**
     * While true, the connector adds 4 to whichever run or swim speed applies; the 15 s timer from
     * setRunFaster clears it.
     */
    private boolean fastRun = false;
    /**
     * While true, enemyBounce raises distance to distance2 before bouncing.
     */
    private boolean highJump = false;

    /**
     * True for the length of a grow or shrink animation. It blocks startAnimation and addJump, and
     * stops the connector from putting linear damping back to 3.
     */
    public boolean resizing = false;

    /**
     * Used as a flag rather than a count: increaseFootContacts sets it to 1 and
     * decreaseFootContacts to 0. Pipe and cloud exits and the level end also force it to 1 so
     * jumping and the run animation work straight away.
     */
    public int footContacts = 0;
    /**
     * Jumps and enemy bounces since the last ground contact; jump starts a new jump only while
     * this is 0, and increaseFootContacts resets it.
     */
    private long jumpedCount = 0;

    Music gameMusic;
    private Music gameMusicBack;
    /**
     * Stays above 0 while the player can act; at 0 the connector no longer drives running,
     * startAnimation does nothing and cancelRun returns without effect.
     */
    private int lifes = 0;
    /**
     * Read by isProtected. It is set for timed flashes, for the star, and without limit during
     * scripted sequences and resizes, and each of these clears it on its own schedule.
     */
    private boolean isProtected = false;
    private boolean isProtectedStar = false;
    public boolean jumped = false;
    public boolean onGround = false;
    public boolean dead = false;
    /**
     * Swim speeds in m/s: swimmoveSpeed when footContacts is above 0, swimmoveSpeed2 while
     * floating, plus 4 when fastRun is set.
     */
    private int swimmoveSpeed = 5;
    private int swimmoveSpeed2 = 8;
    /**
     * 11 for normal running and 18 after setRunFast. It drops to 0 while a resize animation runs,
     * and setRunFast and setRunSlow leave it at 0 then. getMoveSpeed and startAnimation compare it
     * with 11.
     */
    private int moveSpeed = 11;

    /**
     * 0 uses the small scale and the short hitbox, any positive value the big ones. 2 also selects
     * frames offset by 11: idle 11 instead of 0, jump 20 instead of 9, shot 21 instead of 10.
     */
    public int playerState = 0;
    public boolean wasBodyInactive = false;

    /**
     * The small state is squashed unevenly, 0.75 wide and 0.55 tall, while every big state scales
     * evenly by 0.9; the resize animations tween between these pairs.
     */
    private float smallXScale = 0.75f;
    private float smallYScale = 0.55f;
    private float bigScale = 0.9f;

    public boolean isSwimming = false;
    /**
     * isInPipe2 is true while a scripted pipe, balloon or cloud sequence is in progress. It blocks
     * starting another pipe sequence and turns off the connector's fall-death check while the body
     * is moved to a new place.
     */
    private boolean isInPipe = false;
    public boolean isInPipe2 = false;
    /**
     * Set by an instant shrink while floating, so the next startAnimation restarts the swim loop
     * even if another animation is running.
     */
    private boolean lowered = false;

    float velTest = 1f;

    long aDur = 60;
    /**
     * Per-frame durations for AnimatedSprite.animate. A zero entry gives that frame no display
     * time, so dur1 cycles frames 1 to 8 and dur2 frames 12 to 19, the same walk in the frame set
     * offset by 11.
     */
    long[] dur1 = {0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur};
    long[] dur2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur};

    /**
     * Half of aDur, used while moveSpeed is not 11, so fast running cycles the same frames twice
     * as quickly.
     */
    long bDur = 30;
    long[] dur3 = {0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur};
    long[] dur4 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur};

    /**
     * The slowest durations, used for the walk cycle while swimming with ground contact.
     */
    long cDur = 100;
    long[] dur5 = {0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur};
    long[] dur6 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur};

    /**
     * Set by animateLevelFinish so startAnimation picks the normal-speed walk for the final
     * walk-off whatever moveSpeed is.
     */
    boolean levelFinished = false;

    /**
     * distance is the upward velocity in m/s given by a jump, addJump or an enemy bounce: 20
     * normally, 40 (distance2) during a high-jump window. distanceSwimm is the upward velocity of
     * each swim stroke.
     */
    int distance = 20;
    int distanceSwimm = 17;
    int distance2 = 40;
    /**
     * Sprite y at takeoff; addJump keeps extending the jump only while the player is less than 163
     * px above it.
     */
    float jumpStart = 0;
    /**
     * Set when a ground jump starts and cleared by an enemy bounce or a failed jump, so only a
     * ground jump can be lengthened by addJump.
     */
    boolean canJumpHigh = false;
    public boolean jumpReleased = false;
    public boolean bonusExit = false;
    private BoundCamera camera;

    /**
     * stopBody saves the velocity here when a resize freezes a mid-air player; resumeBody restores
     * only its y component and drops horizontal motion.
     */
    private Vector2 velocityOnStop = new Vector2();
    private boolean pausedBody = false;

    /**
     * Vertical line body kept at the camera's left bound, in meters, so the player cannot walk
     * back past the scrolled-away screen.
     */
    private Body lineBody;
    private PhysicsWorld physicsWorld;
    /**
     * Kept from the constructor so the hitbox that ResizePlayerBody builds collides with the same
     * categories as the original.
     */
    private short MASKBITS;
    private short CATEGORYBIT;
    /**
     * An invisible child rectangle half the sprite's width and 70% of its height, centered 10 px
     * below the sprite's middle.
     */
    public Rectangle playerRect;

    public Player(float pX, float pY, VertexBufferObjectManager vbo, BoundCamera aCamera,
                  PhysicsWorld aPhysicsWorld, FixtureDef aPlayerBodyFixture, FixtureDef aPlayerBodySmallFixture, FixtureDef playerLeadFixture, short maskBits, short categoryBit, int playerState) {

        super(pX, pY, ResourcesManager.getInstance().player_region, vbo);
        this.physicsWorld = aPhysicsWorld;
        MASKBITS = maskBits;
        CATEGORYBIT = categoryBit;
        this.playerState = playerState;
        // Scale center y of 0 is the bottom edge, so growing and shrinking keep the feet on the
        // same line.
        setScaleCenterY(0);
        if (playerState > 0) setScale(bigScale);
        else {
            setScaleX(smallXScale);
            setScaleY(smallYScale);
        }

        // Built from the unscaled sprite size; as a child it is scaled along with the sprite.
        playerRect = new Rectangle(this.getWidth() / 2, this.getHeight() / 2 - 10, this.getWidth() * 0.5f, this.getHeight() * 0.7f, vbo);
        playerRect.setAlpha(0);

        this.attachChild(playerRect);

        // Must run after the scale is set and after playerState is stored, because
        // createPhysicsBody reads playerState to pick the hitbox height.
        createPhysics(aCamera, aPhysicsWorld, aPlayerBodyFixture, aPlayerBodySmallFixture, playerLeadFixture);
        aCamera.setChaseEntity(this);
        // Always starts at 2; setLifeStart replaces this after construction.
        lifes = 2;
    }

    public void setLifeStart(int lifes) {
        this.lifes = lifes;
    }

    /**
     * Builds the body, the foot fixture and the wall line body, then registers the connector whose
     * onUpdate runs every physics step. The camera is stored for the pipe, cloud and balloon
     * sequences.
     */
    private void createPhysics(BoundCamera aCamera, PhysicsWorld aPhysicsWorld,
                               FixtureDef aPlayerBodyFixture, FixtureDef aPlayerBodySmallFixture, FixtureDef playerLeadFixture) {

        camera = aCamera;
        // A playerState of 0 asks for the short small-mode hitbox, and any positive state for the
        // taller one.
        body = createPhysicsBody(aPhysicsWorld, aPlayerBodyFixture,
                playerState > 0 ? false : true);
        body.setUserData("player");
        // Fixed rotation keeps the box upright on slopes and corners, and bullet mode turns on
        // continuous collision so fast falls do not pass through thin ground.
        body.setFixedRotation(true);
        Fixture anotherFixture = body.getFixtureList().get(0);
        anotherFixture.setUserData("playerBody");

        body.setBullet(true);

        PolygonShape bodyShapeSmall = new PolygonShape();
        // Box with half-extents 0.606 m by 0.3125 m, centered 1.36 m below the body's origin, so
        // it touches the ground before the hitbox does.
        bodyShapeSmall.setAsBox(0.606f, 0.3125f, new Vector2(0, -1.36f), 0);

        playerLeadFixture.shape = bodyShapeSmall;

        Fixture footFixture = body.createFixture(playerLeadFixture);
        footFixture.setUserData("foot");
        // Box2D copies the shape into the fixture, so the native shape can be released as soon as
        // createFixture returns.
        bodyShapeSmall.dispose();


        lineBody = PhysicsFactory.createLineBody(aPhysicsWorld, 0, 0, 0, 2000, aPlayerBodySmallFixture);
        lineBody.setUserData("line");

        // The flags make the sprite follow the body's position but not its rotation.
        connector = new PhysicsConnector(this, body, true, false) {
            @Override
            public void onUpdate(float deltaTime) {
                super.onUpdate(deltaTime);
                // Updates the chase camera once per physics step so it tracks the player's new
                // position.
                aCamera.onUpdate(0.1f);
                // Death from falling is skipped during scripted moves and after death. The limit
                // is half the sprite height below y = 0, so the whole sprite has left the screen.
                if (!isInPipe2 && !dead)
                    if (getY() <= (0 - getHeight() / 2)) {
                        onDie();
                    }
                // While falling, damping is removed and 1.5 m/s more downward speed is added each
                // step (except when swimming), so falls are quicker than rises. Otherwise damping
                // is 3, unless a resize animation is running.
                if (body.getLinearVelocity().y < 0.0f && body.isActive() && body.getType() == BodyType.DynamicBody) {
                    body.setLinearDamping(0);
                    if (!isSwimming) body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y - 1.5f);
                } else if (!resizing) {
                    body.setLinearDamping(3);
                }

                // Horizontal speed is written outright each step while running, keeping the
                // current vertical velocity. Example: normal run with fastRun gives 11 + 4 = 15
                // m/s; after setRunFast it is 18 + 4 = 22 m/s.
                if (canRun && lifes > 0) {
                    int speedInc = 0;
                    if (fastRun) {
                        speedInc = 4;
                    }
                    // Kinematic or deactivated bodies, as used in scripted sequences and frozen
                    // resizes, are never pushed.
                    if (body.isActive() && body.getType() == BodyType.DynamicBody) {
                        if (!direction) {
                            if (isSwimming) {
                                if (footContacts > 0)
                                    body.setLinearVelocity(new Vector2(-(swimmoveSpeed + speedInc), body.getLinearVelocity().y));

                                else
                                    body.setLinearVelocity(new Vector2(-(swimmoveSpeed2 + speedInc), body.getLinearVelocity().y));
                            } else {
                                body.setLinearVelocity(new Vector2(-(moveSpeed + speedInc), body.getLinearVelocity().y));
                            }
                            setFlippedHorizontal(true);
                        } else {
                            if (isSwimming) {
                                if (footContacts > 0)
                                    body.setLinearVelocity(new Vector2((swimmoveSpeed + speedInc), body.getLinearVelocity().y));
                                else
                                    body.setLinearVelocity(new Vector2((swimmoveSpeed2 + speedInc), body.getLinearVelocity().y));


                            } else {
                                body.setLinearVelocity(new Vector2((moveSpeed + speedInc), body.getLinearVelocity().y));
                            }
                            // The camera scrolls one way only. Once x passes 600 px, moving right
                            // pulls the left bound up to x − 600, as long as that stays inside the
                            // current bounds. Example: x = 1000 with min 300 sets min to 400 and
                            // moves the wall line to 400 / 32 = 12.5 m.
                            if (getX() > 300 + 300) {
                                if (aCamera.getBoundsXMin() < getX() - 300 - 300
                                        && getX() < aCamera.getBoundsXMax() - 300 - 300) {

                                    aCamera.setBounds(getX() - 300 - 300, 0, aCamera.getBoundsXMax(),
                                            aCamera.getBoundsYMax());
                                    lineBody.setTransform(
                                            new Vector2((aCamera.getBoundsXMin()) / 32,
                                                    lineBody.getWorldCenter().y), 0);


                                }
                            }

                            setFlippedHorizontal(false);

                        }


                    }
                }
            }
        };

        aPhysicsWorld.registerPhysicsConnector(connector);

    }

    /**
     * Puts the wall line back at the camera's current left bound after a sequence has set new
     * bounds directly; 32 converts pixels to meters.
     */
    public void updateLineBody() {
        lineBody.setTransform(
                new Vector2((camera.getBoundsXMin()) / 32,
                        lineBody.getWorldCenter().y), 0);
    }

    /**
     * Builds a rectangle from the unscaled sprite size. Example with a 64×64 sprite: right = 1.2,
     * becoming ±0.408 m; top2 = 0.9, so bottom = −0.882 m. top is 0 in small mode and 0.504 m
     * otherwise, so the small hitbox ends at the body's center.
     */
    private Body createPhysicsBody(PhysicsWorld pPhysicsWorld, FixtureDef bodyFixtureDef, boolean smallMode) {

        float top = smallMode ? 0 : 0.56f;
        float right = (getWidth() * 0.6f) / 32f;
        float top2 = (getHeight() * 0.45f) / 32f;
        top = top2 * top;
        float bottom = -((4.9f * top2) / 5);
        float left = -((1.7f * right) / 5);
        right = ((1.7f * right) / 5);
        Vector2[] vertices = {
                new Vector2(right, bottom),
                new Vector2(right, top),
                new Vector2(left, top),
                new Vector2(left, bottom),
        };


        final Body playerBody = PhysicsFactory.createPolygonBody(pPhysicsWorld,
                this, vertices, BodyType.DynamicBody, bodyFixtureDef);

        // Stored so ResizePlayerBody can later destroy this first fixture.
        bodyFixture = playerBody.getFixtureList().get(0);

        return playerBody;
    }

    /**
     * A moveSpeed of 0 means a resize animation owns it, and that animation restores its saved
     * value at the end. Restarting the animation makes it pick the matching frame durations.
     */
    public void setRunFast() {
        if (moveSpeed != 0)
            moveSpeed = 18;
        if (isAnimationRunning()) {
            startAnimation();
        }
    }

    public int getMoveSpeed() {
        // 1 only for the normal speed of 11; 18 and the paused value 0 both give 2.
        return moveSpeed == 11 ? 1 : 2;
    }

    public void setRunSlow() {
        if (moveSpeed != 0)
            moveSpeed = 11;
        if (isAnimationRunning()) {
            startAnimation();
        }

    }

    /**
     * Type 1 grows the hitbox and plays the grow animation. Type 2 plays the frame-swap animation
     * before playerState becomes 2, so startStateUpAnimation still sees the old state when it
     * counts swaps. Other types only play the sound.
     */
    public void increasePlayerState(int type) {
        if (ResourcesManager.getInstance().mushroom_catch_sound != null)
            ResourcesManager.getInstance().mushroom_catch_sound.play();
        if (type == 1) {
            ResizePlayerBody(false);
            playerState = 1;
        } else if (type == 2) {
            startStateUpAnimation(2);
            playerState = 2;
        }
    }

    /**
     * Only type 1 has an effect: back to state 0 and the short hitbox with the shrink animation.
     */
    public void decreasePlayerState(int type) {
        if (type == 1) {
            if (ResourcesManager.getInstance().player_decrease_size != null)
                ResourcesManager.getInstance().player_decrease_size.play();
            playerState = 0;
            ResizePlayerBody(true);
        }
    }

    /**
     * Sequence: the body is made kinematic and the player protected, the sprite sinks 150 px over
     * 1.5 s in the squat frame, and then the scene transition starts. After 0.3 s the bonus
     * background is shown, the music is switched, and the body is placed at pipeEnterX and 750 px
     * with new camera bounds.
     */
    public void animateEnterPipe(
            final float pipeEnterX, final float maxXBounds, final GameScene gameScene, final float maxXBounds2) {

        if (!isInPipe2) {
            // Star music is stopped first so the scene music saved below is the level music rather
            // than the star theme.
            finishProtectByStarNow();
            if (ResourcesManager.getInstance().pipe_enter_sound != null)
                ResourcesManager.getInstance().pipe_enter_sound.play();
            body.setType(BodyType.KinematicBody);
            setProtectedInfinite(true);
            isInPipe2 = true;
            isInPipe = true;
            registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            setSquatTileIndex();
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            // Copies the sprite's final position into the body, in meters, so the
                            // two agree before the transition.
                            body.setTransform(getX() / 32, getY() / 32, 0);

                            ResourcesManager.getInstance().gameScene.makeTransition();

                            registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                                @Override
                                public void onTimePassed(TimerHandler pTimerHandler) {

                                    ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);

                                    // The music saved here is the one animateExitPipe and
                                    // animateExitClouds restore later, so an exit has to follow an
                                    // entry.
                                    gameMusicBack = ResourcesManager.getInstance().gameScene.music;
                                    if (ResourcesManager.getInstance().gameScene.music != null)
                                        ResourcesManager.getInstance().gameScene.music.pause();
                                    // bonusType 0 picks the underground music and 2 the water
                                    // music; any other value leaves the paused level music in
                                    // place, which is then rewound and played again.
                                    if (gameScene.bonusType == 0) {
                                        ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().underground_music;
                                    } else if (gameScene.bonusType == 2) {
                                        ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().water_music;
                                    }

                                    if (ResourcesManager.getInstance().gameScene.music != null)
                                        ResourcesManager.getInstance().gameScene.music.seekTo(0);
                                    if (!dead)
                                        if (ResourcesManager.getInstance().gameScene.music != null)
                                            ResourcesManager.getInstance().gameScene.music.play();

                                    body.setType(BodyType.DynamicBody);
                                    Log.e("", maxXBounds + " " + maxXBounds2);
                                    // The bonus area's camera range starts 64 px past maxXBounds
                                    // and ends at maxXBounds2.
                                    camera.setBounds(maxXBounds + 64, 0, maxXBounds2, camera.getBoundsYMax());
                                    Log.e("aa", pipeEnterX + "");
                                    body.setTransform(pipeEnterX / 32, 750f / 32, 0);
                                    gameScene.sortLayersBack();
                                    isInPipe2 = false;
                                    // When not swimming, footContacts is forced to 1 so the player
                                    // can jump and animate at once, before any ground contact is
                                    // reported.
                                    if (isSwimming) setJumpTileIndex();
                                    else {
                                        footContacts = 1;
                                        setJumpTileIndex();
                                    }
                                    setProtectedInfinite(false);

                                }
                            }));

                        }
                    }));
        }
    }

    /**
     * Reverses a bonus entry. The player sinks 150 px into the exit pipe, the saved music comes
     * back, and after the transition the player is placed at the pipe end. The player then rises
     * over 1.5 s before physics and control return.
     */
    public void animateExitPipe(final float pipeEndX, final float pipeEndY, final float maxXBounds, final GameScene gameScene) {
        if (!isInPipe2) {
            if (ResourcesManager.getInstance().pipe_enter_sound != null)
                ResourcesManager.getInstance().pipe_enter_sound.play();

            body.setType(BodyType.KinematicBody);
            cancelRun();
            setSquatTileIndex();
            isInPipe2 = true;
            setProtectedInfinite(true);
            Log.e("aa", "exiting");
            gameScene.sortLayers();
            registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            setSquatTileIndex();
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

                            if (ResourcesManager.getInstance().gameScene.music != null)
                                ResourcesManager.getInstance().gameScene.music.pause();
                            // gameMusicBack was saved by animateEnterPipe or animateBaloon; if
                            // neither ran it is null and nothing plays.
                            ResourcesManager.getInstance().gameScene.music = gameMusicBack;
                            if (ResourcesManager.getInstance().gameScene.music != null)
                                ResourcesManager.getInstance().gameScene.music.seekTo(0);
                            if (!dead)
                                if (ResourcesManager.getInstance().gameScene.music != null)
                                    ResourcesManager.getInstance().gameScene.music.play();

                            body.setTransform(getX() / 32, getY() / 32, 0);
                            ResourcesManager.getInstance().gameScene.makeTransition();
                            registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                                @Override
                                public void onTimePassed(TimerHandler pTimerHandler) {
                                    body.setTransform(pipeEndX / 32, pipeEndY / 32, 0);
                                    // The camera's left bound is put 600 px behind the pipe end,
                                    // the same lag the connector keeps while running right.
                                    camera.setBounds(pipeEndX - 600, 0, maxXBounds, camera.getBoundsYMax());
                                    updateLineBody();
                                    // Rises 192 px in sprite y. Example: pipeEndY = 200 moves the
                                    // sprite from 372 to 564.
                                    registerEntityModifier(new MoveYModifier(1.5f, 704 - 132 - pipeEndY, 704 - pipeEndY + 60,
                                            new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                                    setIdleTileIndex();
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                                    ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
                                                    // The body keeps pipeEndX but takes the sprite's
                                                    // risen y, because the modifier moved only the
                                                    // sprite.
                                                    body.setTransform(pipeEndX / 32, getY() / 32, 0);

                                                    body.setType(BodyType.DynamicBody);
                                                    gameScene.sortLayersBack();
                                                    setProtectedInfinite(false);
                                                    isInPipe = false;
                                                    isInPipe2 = false;
                                                    footContacts = 1;
                                                    setIdleTileIndex();
                                                    setProtectedInfinite(false);
                                                    // Sets the flag on the scene's player reference;
                                                    // when that is this object, it is the same as
                                                    // setting bonusExit directly.
                                                    ResourcesManager.getInstance().gameScene.player.bonusExit = true;
                                                }
                                            }));

                                }
                            }));
                        }
                    }));
        }
    }

    /**
     * Leaves a cloud bonus area without an exit animation. After the 0.3 s transition the player
     * is placed at (_x, _y) standing still, the saved music returns and the camera's left bound is
     * set to _x − 600.
     */
    public void animateExitClouds(final float _x, final float _y, final float maxXBounds) {
        isInPipe2 = true;
        body.setTransform(getX() / 32, getY() / 32, 0);
        ResourcesManager.getInstance().gameScene.makeTransition();
        registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
                body.setTransform(_x / 32, _y / 32, 0);
                cancelRun();
                body.setLinearVelocity(0, 0);
                if (ResourcesManager.getInstance().gameScene.music != null)
                    ResourcesManager.getInstance().gameScene.music.pause();
                ResourcesManager.getInstance().gameScene.music = gameMusicBack;
                if (ResourcesManager.getInstance().gameScene.music != null)
                    ResourcesManager.getInstance().gameScene.music.seekTo(0);
                if (!dead)
                    if (ResourcesManager.getInstance().gameScene.music != null)
                        ResourcesManager.getInstance().gameScene.music.play();
                camera.setBounds(_x - 600, 0, maxXBounds, camera.getBoundsYMax());
                updateLineBody();
                isInPipe2 = false;
                footContacts = 1;
            }
        }));
    }

    /**
     * After this the sprite no longer follows the body and onUpdate stops, so there is no more
     * movement, camera tracking or fall death.
     */
    public void unregisterPhysicsConnector() {
        physicsWorld.unregisterPhysicsConnector(connector);
    }


    /**
     * Scripted level end. HUD and run are cancelled and the body is switched off, then the player
     * slides down at 300 px/s to aLevelEnd, walks right 423 or 431 px in 1 s, fades out over 1.5
     * s, and 1.5 s later the scene is told the player finished.
     */
    public void animateLevelFinish(final float aLevelEnd, final GameScene aGameScene) {
        finishProtectByStarNow();
        camera.setHUD(null);
        levelFinished = true;
        cancelRun();
        // Turned off before cancelRun would matter, so gravity and contacts stop and the modifiers
        // alone move the sprite.
        body.setActive(false);

        float velocity = 300;
        // Duration from distance at a fixed speed. Example: y = 600 and aLevelEnd = 150 give 450 /
        // 300 = 1.5 s.
        float time = (getY() - aLevelEnd) / velocity;

        Log.e("aa", aLevelEnd + " " + getY());
        registerEntityModifier(new MoveYModifier(time, getY(), aLevelEnd,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                        // Forcing a ground contact lets startAnimation run the walk cycle, which
                        // levelFinished keeps at normal speed.
                        footContacts = 1;
                        startAnimation();
                        float moveLength = playerState < 1 ? 423 : 431;
                        if (ResourcesManager.getInstance().levelcomplete_sound != null)
                            ResourcesManager.getInstance().levelcomplete_sound.play();
                        registerEntityModifier(new MoveXModifier(1, getX(), getX() + moveLength,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                        registerEntityModifier(new AlphaModifier(1.5f, 1, 0));
                                        stopAnimation();
                                        setIdleTileIndex();
                                        registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
                                            @Override
                                            public void onTimePassed(TimerHandler pTimerHandler) {
                                                aGameScene.levelFinishPlayer();
                                            }
                                        }));
                                    }
                                }));
                    }
                }));
    }


    /**
     * Snaps the player under a balloon and floats up over moveTime in the jump pose. After the
     * transition it swaps to the cloud music, saving the current music for animateExitClouds, and
     * places the player at (hidePlayerX, hidePlayerY) with new camera bounds.
     */
    public void animateBaloon(Sprite baloon, float moveTime, final float hidePlayerX, final float hidePlayerY,
                              final float maxXBounds, final float maxXBounds2) {
        finishProtectByStarNow();
        setProtectedInfinite(true);

        if (ResourcesManager.getInstance().baloon_sound != null)
            ResourcesManager.getInstance().baloon_sound.play();
        isInPipe = true;
        isInPipe2 = true;
        body.setType(BodyType.KinematicBody);
        cancelRun();
        float hideX, hideY;
        // The offsets to the balloon depend on size, so the small and big sprites each line up
        // under it.
        if (playerState < 1) {
            hideX = baloon.getX() - 29;
            hideY = baloon.getY() - getHeight() / 2 + 37;

        } else {
            hideX = baloon.getX() - 31;
            hideY = baloon.getY() - getHeight() / 2 + 16;

        }
        // The body is moved as well as the sprite, because the connector would otherwise pull the
        // sprite back to the body.
        body.setTransform(hideX / 32, hideY / 32, 0);
        setY(hideY);
        setX(hideX);
        setFlippedHorizontal(false);
        float moveEndY = baloon.getY() - getY();
        // The target is 900 minus the current balloon-to-player gap; example: a gap of 5 px sends
        // the player to y = 895.
        moveEndY = 900 - moveEndY;
        registerEntityModifier(new MoveYModifier(moveTime, getY(), moveEndY,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                        setJumpTileIndex();
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                        body.setTransform(getX() / 32, getY() / 32, 0);

                        ResourcesManager.getInstance().gameScene.makeTransition();

                        registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                gameMusicBack = ResourcesManager.getInstance().gameScene.music;
                                if (ResourcesManager.getInstance().gameScene.music != null)
                                    ResourcesManager.getInstance().gameScene.music.pause();
                                ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().clouds_music;


                                if (ResourcesManager.getInstance().gameScene.music != null)
                                    ResourcesManager.getInstance().gameScene.music.seekTo(0);
                                if (!dead)
                                    if (ResourcesManager.getInstance().gameScene.music != null)
                                        ResourcesManager.getInstance().gameScene.music.play();
                                ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);
                                body.setTransform(hidePlayerX / 32, hidePlayerY / 32, 0);

                                body.setType(BodyType.DynamicBody);
                                Log.e("a", maxXBounds + "  " + maxXBounds2);
                                camera.setBounds(maxXBounds + 64, 0, maxXBounds2, camera.getBoundsYMax());
                                isInPipe = false;
                                isInPipe2 = false;
                                setProtectedInfinite(false);
                            }
                        }));
                    }
                }));
    }

    /**
     * smallMod true shrinks (animation 1) and false grows (animation 0). The geometry matches
     * createPhysicsBody, so only the top edge changes. Only the hitbox fixture is replaced, and
     * the foot fixture and body stay.
     */
    public void ResizePlayerBody(boolean smallMod) {
        body.destroyFixture(bodyFixture);
        float top = 0;
        if (smallMod)
            startStateUpAnimation(1);
        else {
            top = 0.56f;

            startStateUpAnimation(0);
        }
        // Uses the unscaled sprite size, so the result does not depend on the scale the animation
        // is passing through at this moment.
        float right = (getWidth() * 0.6f) / 32f;
        float top2 = (getHeight() * 0.45f) / 32f;
        top = top2 * top;
        float bottom = -((4.9f * top2) / 5);
        float left = -((1.7f * right) / 5);
        right = ((1.7f * right) / 5);
        Vector2[] vertices = {
                new Vector2(right, bottom),
                new Vector2(right, top),
                new Vector2(left, top),
                new Vector2(left, bottom),
        };


        PolygonShape polygonShapeA = new PolygonShape();
        polygonShapeA.set(vertices);
        FixtureDef aPlayerBodySmallFixture = new FixtureDef();
        aPlayerBodySmallFixture.shape = polygonShapeA;
        aPlayerBodySmallFixture.filter.categoryBits = CATEGORYBIT;
        aPlayerBodySmallFixture.filter.maskBits = MASKBITS;
        // A solid fixture with full friction and no bounce, carrying the same user data as the
        // original, so contact code tells it apart from the foot the same way.
        aPlayerBodySmallFixture.isSensor = false;
        aPlayerBodySmallFixture.friction = 1f;
        aPlayerBodySmallFixture.restitution = 0.0f;
        bodyFixture = body.createFixture(aPlayerBodySmallFixture);
        bodyFixture.setUserData("playerBody");
        polygonShapeA.dispose();
    }

    /**
     * Freezes the body in mid-air by making it kinematic with zero velocity; pausedBody tells the
     * resize listener to call resumeBody afterwards.
     */
    private void stopBody() {
        pausedBody = true;
        velocityOnStop.set(body.getLinearVelocity());
        body.setType(BodyType.KinematicBody);
        body.setLinearVelocity(0, 0);
    }

    /**
     * Restores only the vertical speed from before the freeze, so the player keeps falling or
     * rising but loses horizontal speed.
     */
    private void resumeBody() {
        body.setLinearVelocity(0, velocityOnStop.y);
        body.setType(BodyType.DynamicBody);
        pausedBody = false;
    }

    /**
     * Plays a grow (0), shrink (1) or frame-swap (2) animation. Each locks movement by setting
     * moveSpeed to 0 and restores the value it had when the animation was registered. It also
     * keeps the player protected for 1 s and clears resizing when done.
     */
    public void startStateUpAnimation(int type) {
        resizing = true;
        setProtectedInfinite(true);
        if (type == 0) {
            // Three cycles of 0.12 s each, about 0.36 s in all, flickering big→small→big and
            // ending at the big scale.
            registerEntityModifier(
                    new LoopEntityModifier(
                            new SequenceEntityModifier(
                                    new ScaleModifier(0.06f, bigScale, smallXScale, bigScale, smallYScale),
                                    new ScaleModifier(0.06f, smallXScale, bigScale, smallYScale, bigScale)),
                            3, new IEntityModifier.IEntityModifierListener() {
                        int lastMove = moveSpeed;

                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                            moveSpeed = 0;
                            Log.e("", body.getLinearVelocity().y + "");
                            // Tiles 9 and 20 are the jump frames set by setJumpTileIndex; a
                            // mid-air player is frozen in place, while one on the ground just
                            // holds the current frame.
                            if (getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20) {
                                stopBody();
                            } else stopAnimation(getCurrentTileIndex());
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            if (pausedBody) resumeBody();
                            moveSpeed = lastMove;
                            resizing = false;

                            if (getCurrentTileIndex() != 9 && getCurrentTileIndex() != 20) {
                                // Running resumes only for grounded frames; a player who was
                                // frozen mid-air keeps the jump frame.
                                if (canRun) startAnimation();
                            }
                        }
                    }));
        } else if (type == 1) {
            // While floating in water the shrink is instant: the small scale is set directly and
            // lowered makes startAnimation restart the swim loop.
            if (isSwimming && footContacts <= 0) {
                setScaleX(smallXScale);
                setScaleY(smallYScale);
                lowered = true;
                startAnimation();
                resizing = false;
            } else
                registerEntityModifier(
                        new LoopEntityModifier(
                                new SequenceEntityModifier(
                                        new ScaleModifier(0.06f, smallXScale, bigScale, smallYScale, bigScale),
                                        new ScaleModifier(0.06f, bigScale, smallXScale, bigScale, smallYScale)),
                                3, new IEntityModifier.IEntityModifierListener() {
                            int lastMove = moveSpeed;

                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                moveSpeed = 0;
                                // Maps a frame of the offset set back to the base set. Example:
                                // jump frame 20 becomes 20 % 11 = 9.
                                setCurrentTileIndex(getCurrentTileIndex() % (7 + 4));
                                Log.e("", body.getLinearVelocity().y + "");
                                if (getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20) {
                                    stopBody();
                                } else stopAnimation(getCurrentTileIndex());
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                if (pausedBody) resumeBody();
                                moveSpeed = lastMove;
                                resizing = false;
                                if (getCurrentTileIndex() != 9 && getCurrentTileIndex() != 20) {
                                    if (canRun) startAnimation();
                                }
                            }
                        }));
        } else if (type == 2) {
            // Each 0.1 s step flips the frame between the base set and the set offset by 11. Five
            // steps from a state below 2 end in the other set (0→11→0→11→0→11); four steps from
            // state 2 end where they began.
            int i = playerState == 2 ? 4 : 5;
            registerEntityModifier(new LoopEntityModifier(new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                    setCurrentTileIndex((getCurrentTileIndex() + 11) % (11 * 2));
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

                }
            }), i, new IEntityModifier.IEntityModifierListener() {
                int lastMove = moveSpeed;

                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                    moveSpeed = 0;
                    Log.e("", body.getLinearVelocity().y + "");
                    if (getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20) {
                        stopBody();
                    } else stopAnimation(getCurrentTileIndex());
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                    if (pausedBody) resumeBody();
                    moveSpeed = lastMove;
                    resizing = false;
                    if (getCurrentTileIndex() != 9 && getCurrentTileIndex() != 20) {
                        if (canRun) startAnimation();
                    }
                }
            }));
        }
        // Protection ends after 1 s whichever animation ran; all three finish in well under that.
        registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                setProtectedInfinite(false);
            }
        }));
    }

    public void playLandSound() {
        // Plays only while the body still has downward velocity, that is, on an actual landing.
        if (body.getLinearVelocity().y < 0.0f)
            if (ResourcesManager.getInstance().hit_sound != null)
                ResourcesManager.getInstance().hit_sound.play();
    }

    public void setRun(boolean isRight) {
        direction = isRight;
        canRun = true;
    }

    public boolean runEnabled() {
        return canRun;
    }

    /**
     * With no lives left nothing changes. Otherwise running stops, horizontal velocity is zeroed
     * with vertical kept, and on the ground the idle frame of the current state is held.
     */
    public void cancelRun() {

        if (lifes > 0) {
            canRun = false;
            if (onGround) {
                if (playerState == 2) {
                    stopAnimation(11);
                } else {
                    stopAnimation(0);
                }


            }
            body.setLinearVelocity(new Vector2(0, body.getLinearVelocity().y));
        }
    }

    public void setRunning() {
        canRun = true;
    }


    /**
     * Shows the shot frame for 0.16 s. Skipped while swimming unless footContacts is exactly 1.
     */
    public void startShotAnimation() {
        if (!isSwimming || footContacts == 1) {
            final int tileIndex = getCurrentTileIndex();
            stopAnimation();
            if (playerState == 2)
                setCurrentTileIndex(21);
            else
                setCurrentTileIndex(10);
            registerUpdateHandler(new TimerHandler(0.16f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {

                    // Afterwards, a moving player returns to the run cycle on level ground or the
                    // jump frame in the air. A still player goes to idle if they were already in
                    // the shot frame or have no vertical speed, otherwise back to the saved frame.
                    if (body.getLinearVelocity().x != 0) {
                        if (body.getLinearVelocity().y == 0) {
                            startAnimation();
                        } else {
                            setJumpTileIndex();
                        }
                    } else {


                        if (tileIndex == 21 || tileIndex == 10) {
                            if (playerState == 2)
                                setCurrentTileIndex(11);
                            else
                                setCurrentTileIndex(0);
                        } else {
                            if (body.getLinearVelocity().y == 0) {
                                if (playerState == 2)
                                    setCurrentTileIndex(11);
                                else
                                    setCurrentTileIndex(0);
                            } else {
                                setCurrentTileIndex(tileIndex);
                            }
                        }
                    }

                }
            }));
        }
    }

    public void startAnimation() {


        // The walk cycle needs a ground contact, a life and no resize. Frame timing comes from
        // state, swimming and speed: 100 ms per frame swimming, 60 ms at normal speed or level
        // end, 30 ms when fast.
        if (footContacts >= 1 && lifes > 0 && !resizing) {
            if (playerState == 2) {
                if (isSwimming) {
                    animate(dur6);
                } else if (moveSpeed == 11 || levelFinished)
                    animate(dur2);
                else animate(dur4);
            } else {
                if (isSwimming) {

                    animate(dur5);

                } else if (moveSpeed == 11 || levelFinished)
                    animate(dur1);
                else animate(dur3);
            }
        } else {
            // Off the ground only swimming animates: one pass through frames 24–27 (28–31 in state
            // 2) at 120 ms each, started only when nothing is running or after an instant shrink.
            if (isSwimming) {
                if (playerState == 2) {
                    long[] aDur3 = {120, 120, 120, 120};
                    if (!isAnimationRunning() || lowered) {
                        animate(aDur3, 28, 31, false);
                        lowered = false;
                    }
                } else {
                    long[] aDur3 = {120, 120, 120, 120};
                    if (!isAnimationRunning() || lowered) {
                        animate(aDur3, 24, 27, false);
                        lowered = false;
                    }
                }
            }
        }
    }

    public void animateJump() {
        // In water the four stroke frames loop; on land the body must be dynamic before the jump
        // frame is set, which leaves scripted sequences alone.
        if (isSwimming) {
            if (playerState == 2) {
                long[] aDur3 = {120, 120, 120, 120};
                if (!isAnimationRunning()) animate(aDur3, 28, 31, true);
            } else {
                long[] aDur3 = {120, 120, 120, 120};
                if (!isAnimationRunning()) animate(aDur3, 24, 27, true);
            }

        } else if (body.getType() == BodyType.DynamicBody)
            if (playerState == 2) {
                setCurrentTileIndex(20);
            } else {
                setCurrentTileIndex(9);
            }
    }

    /**
     * Swimming gives a stroke every call with no ground check. On land a new jump starts only with
     * jumpedCount 0, a ground contact and a life, and returns false. True is returned only when
     * grounded with jumpedCount already above 0, when no jump is started.
     */
    public boolean jump(int type) {
        boolean jumped = false;
        if (isSwimming) {
            float weaponX = getX() + getWidth() / 3;
            if (isFlippedHorizontal()) {
                weaponX = getX() - getWidth() / 3;
            }
            // A bubble is spawned a third of the sprite width ahead in the facing direction, at
            // the top of the sprite.
            final Sprite bubble = new Sprite(weaponX, getY() + getHeight(), ResourcesManager.getInstance().swim_bubble_region, ResourcesManager.getInstance().vbom);
            bubble.setCullingEnabled(true);

            bubble.registerEntityModifier(new MoveYModifier(2, getY(), getY() + 600, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                    bubble.setVisible(false);
                    // Detaching is deferred to the update thread so the scene graph is not changed
                    // from inside the bubble's own modifier callback.
                    ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            bubble.detachSelf();
                        }
                    });
                }
            }));
            bubble.setScale(bigScale);
            // The bubble is hidden and detached when its move ends.
            ResourcesManager.getInstance().gameScene.attachChild(bubble);


            body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distanceSwimm));
            animateJump();
            if (ResourcesManager.getInstance().jump_water_sound != null)
                ResourcesManager.getInstance().jump_water_sound.play();
        } else {
            if (footContacts >= 1 || jumpedCount == 0) {

                if (jumpedCount > 0) jumped = true;
                // Type 1 also plays the jump sound; other types jump silently.
                if (jumpedCount == 0 && footContacts > 0 && lifes > 0) {


                    jumpStart = getY();
                    this.jumped = true;
                    body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));
                    jumpedCount++;
                    canJumpHigh = true;
                    if (type == 1 && ResourcesManager.getInstance().jump_sound != null)
                        ResourcesManager.getInstance().jump_sound.play();
                }
            } else {
                jumped = false;
                canJumpHigh = false;
            }
        }
        return jumped;
    }

    public void addJump() {
        // Called while the jump is held. It keeps resetting the upward speed to distance until the
        // player is 163 px above jumpStart or has slowed to 3 m/s. Example: jumpStart 200, y 300
        // is 100 px up, so the speed is reset.
        if (!isSwimming && !resizing && !pausedBody && canJumpHigh && ((getY() - jumpStart) < 125 + 38 && (body.getLinearVelocity().y > 3)))
            body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));
    }

    /**
     * Bouncing off an enemy while star-protected does nothing. While highJump is active, distance
     * is 40, and it goes back to 20 when the high bounce ends.
     */
    public void enemyBounce() {
        if (lifes > 0) {
            if (!isProtectedStar) {
                // Counting the bounce as a jump stops jump from starting a new one before the next
                // ground contact, and canJumpHigh false stops addJump from lengthening it.
                jumpedCount++;
                canJumpHigh = false;
                if (highJump) {
                    distance = distance2;
                }
                body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));
                // Holding the jump frame of the current state also stops the run cycle in the air.
                if (playerState == 2)
                    stopAnimation(20);
                else
                    stopAnimation(9);
            }
        }
    }


    /**
     * The squat frame is shown only with ground contact; otherwise the current frame stays.
     */
    public void setSquatTileIndex() {
        Log.e("aa", "foot " + footContacts);
        if (footContacts > 0) {
            if (playerState == 2)
                setCurrentTileIndex(33);
            else setCurrentTileIndex(32);
        }
    }

    public void increaseFootContacts() {
        footContacts = 1;
        // Clearing jumpedCount on landing is what allows the next jump.
        jumpedCount = 0;
    }

    public void decreaseFootContacts() {
        footContacts = 0;
        if (footContacts < 0) {
            footContacts = 0;
        }
    }

    public boolean isRunning() {
        return canRun;
    }

    public void setIdleTileIndex() {
        if (playerState == 2)
            setCurrentTileIndex(11);
        else setCurrentTileIndex(0);

    }

    /**
     * A kinematic body, as during scripted sequences, keeps its current frame.
     */
    public void setJumpTileIndex() {
        if (!isSwimming) {
            if (body.getType() == BodyType.DynamicBody)
                if (playerState == 2)
                    setCurrentTileIndex(20);
                else {
                    setCurrentTileIndex(9);
                }
        } else if (body.getType() == BodyType.DynamicBody) {
            animateJump();
        }

    }

    public abstract void onDie();

    /**
     * Each call registers its own 15 s timer, and the first timer to fire clears the flag.
     */
    public void setRunFaster() {
        fastRun = true;
        registerUpdateHandler(new TimerHandler(15, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                fastRun = false;
            }
        }));
    }

    public void setJumpHigh() {
        highJump = true;
        // When the window ends, distance returns to its normal value even if enemyBounce never
        // raised it.
        registerUpdateHandler(new TimerHandler(15, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                highJump = false;
                distance = 20;
            }
        }));
    }

    public void setDynamicBody() {
        body.setType(BodyType.DynamicBody);
    }

    public Body getBody() {
        return body;
    }

    /**
     * Zero lives disable running, animation and cancelRun. dead also stops the fall-death check
     * and keeps later music changes silent.
     */
    public void setDead() {
        lifes = 0;
        dead = true;
    }

    /**
     * Returns 1 when a big player shrank and survives, and 0 when the player was already small;
     * the life count itself is not changed here.
     */
    public int decreaseLife() {
        if (playerState > 0) {
            decreasePlayerState(1);
            return 1;
        } else {
            return 0;
        }
    }

    public int increseLife() {
        lifes++;
        return lifes;
    }

    public int getLifes() {
        return lifes;
    }

    public boolean isProtected() {
        return isProtected;
    }

    /**
     * Each cycle fades out and back in over 0.2 s; example: flashCount 10 gives 2 s of protection,
     * ended by the finish listener.
     */
    public void setProtected(int flashCount) {
        isProtected = true;
        this.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new AlphaModifier(0.1f, 1.0f, 0.0f), new AlphaModifier(0.1f, 0.0f, 1.0f)), flashCount,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                        isProtected = false;
                    }
                }));
    }

    public void setProtectedByStar(int flashCount) {
        // The scene music is saved only on the first star, so picking up a second star does not
        // replace the level music with the star theme.
        if (!isProtectedStar)
            gameMusic = ResourcesManager.getInstance().gameScene.music;
        if (ResourcesManager.getInstance().gameScene.music != null)
            ResourcesManager.getInstance().gameScene.music.pause();
        ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().star_music;

        if (ResourcesManager.getInstance().gameScene.music != null)
            ResourcesManager.getInstance().star_music.seekTo(0);
        isProtected = true;
        isProtectedStar = true;
        // Each cycle tints to pink and back over 0.3 s. The star music starts with the loop, and
        // at the end the saved music is resumed 0.6 s later unless the level is over or the player
        // is dead.
        this.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new ColorModifier(0.15f, this.getColor(), Color.PINK), new ColorModifier(0.15f, Color.PINK, this.getColor())), flashCount,
                new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                        if (ResourcesManager.getInstance().star_music != null)
                            ResourcesManager.getInstance().star_music.play();
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                        // Skipped when finishProtectByStarNow has already ended the star, so the
                        // music is not restored twice.
                        if (isProtectedStar) {
                            if (ResourcesManager.getInstance().star_music != null)
                                ResourcesManager.getInstance().star_music.pause();
                            isProtectedStar = false;
                            isProtected = false;
                            ResourcesManager.getInstance().gameScene.music = gameMusic;
                            registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
                                @Override
                                public void onTimePassed(TimerHandler pTimerHandler) {
                                    if (ResourcesManager.getInstance().gameScene.music != null)
                                        ResourcesManager.getInstance().gameScene.music.seekTo(0);
                                    if (!ResourcesManager.getInstance().gameScene.levelFinished && !dead)
                                        if (ResourcesManager.getInstance().gameScene.music != null)
                                            ResourcesManager.getInstance().gameScene.music.resume();
                                }
                            }));

                        }
                    }
                }));
    }

    /**
     * Ends the star at once without waiting for the tint loop. The saved scene music is put back
     * and rewound, and it starts again when the next music change plays it.
     */
    public void finishProtectByStarNow() {
        if (isProtectedStar) {
            if (ResourcesManager.getInstance().star_music != null)
                ResourcesManager.getInstance().star_music.pause();
            isProtectedStar = false;
            isProtected = false;
            ResourcesManager.getInstance().gameScene.music = gameMusic;
            if (ResourcesManager.getInstance().gameScene.music != null)
                ResourcesManager.getInstance().gameScene.music.seekTo(0);
        }
    }

    public boolean isProtectedByStar() {
        return isProtectedStar;
    }

    /**
     * Sets protection with no timer; each caller has to clear it again itself.
     */
    public void setProtectedInfinite(boolean a) {
        isProtected = a;
    }
}
