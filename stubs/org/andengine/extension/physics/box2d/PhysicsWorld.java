// Stand-in for AndEngine's PhysicsWorld on the real gdx-box2d: an update handler that steps the Box2D
// world, then updates its physics connectors.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
	static {
		Box2D.init();
	}

	protected final World mWorld;
	protected final int mVelocityIterations, mPositionIterations;
	private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

	public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep, int pVelocityIterations, int pPositionIterations) {
		this.mWorld = new World(pGravity, pAllowSleep);
		this.mVelocityIterations = pVelocityIterations;
		this.mPositionIterations = pPositionIterations;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		updateConnectors(pSecondsElapsed);
	}

	protected void updateConnectors(float pSecondsElapsed) {
		for (PhysicsConnector connector : new ArrayList<PhysicsConnector>(this.mPhysicsConnectors)) {
			if (this.mPhysicsConnectors.contains(connector)) {
				connector.onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	public void reset() {
	}

	public void registerPhysicsConnector(PhysicsConnector pPhysicsConnector) { this.mPhysicsConnectors.add(pPhysicsConnector); }
	public void unregisterPhysicsConnector(PhysicsConnector pPhysicsConnector) { this.mPhysicsConnectors.remove(pPhysicsConnector); }
	public void clearPhysicsConnectors() { this.mPhysicsConnectors.clear(); }
	public void setContactListener(ContactListener pListener) { this.mWorld.setContactListener(pListener); }
	public Body createBody(BodyDef pDef) { return this.mWorld.createBody(pDef); }
	public Joint createJoint(JointDef pDef) { return this.mWorld.createJoint(pDef); }
	public void destroyBody(Body pBody) { this.mWorld.destroyBody(pBody); }
	public void clearForces() { this.mWorld.clearForces(); }
	public void dispose() { this.mWorld.dispose(); }

	public Iterator<Body> getBodies() {
		final Array<Body> bodies = new Array<Body>();
		this.mWorld.getBodies(bodies);
		return bodies.iterator();
	}
}
