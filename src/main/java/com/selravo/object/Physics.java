/*
 * Turns map objects and tile spans into Box2D ground bodies, converting map y, measured from the
 * top, into world y against a map height of 704 px. Every body created here is tagged "ground".
 */
package com.selravo.object;

import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;

public class Physics {

	public static void createBody(final TMXObject object,PhysicsWorld physicsWorld,FixtureDef WALL_FIXTURE_DEF,FixtureDef GroundFixtureDef)
	{
		Body body=null;
		TMXProperties<TMXObjectProperty> PhysicsDef=object.getTMXObjectProperties();	
		
		
		
		// TMX y axis points down; flip it against a map height of 704
		if(PhysicsDef.size()!=0)
		{
			// A first property of "-1" makes a line falling left to right across the object's box,
			// "1" a rising one; any other value creates no body. E.g. y 100, height 64, "-1": from
			// (x, 603) to (x+w, 540).
			if(PhysicsDef.get(0).getValue().equals("-1"))
			{
				body = PhysicsFactory.createLineBody(physicsWorld, object.getX(),704-object.getY()-1, object.getX()+object.getWidth(), 704-object.getY()-object.getHeight(), GroundFixtureDef);
				body.setUserData("ground");
			}	
			else if(PhysicsDef.get(0).getValue().equals("1"))
			{
				body = PhysicsFactory.createLineBody(physicsWorld, object.getX(),704-object.getY()-object.getHeight(), object.getX()+object.getWidth(),704-object.getY()-1, GroundFixtureDef);
				body.setUserData("ground");
			}}
		
	else	// Create Ground
		{
			// Without properties the object becomes a static box centered on its rectangle.
			body = PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth()/2,704-object.getY()-object.getHeight()/2, object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, WALL_FIXTURE_DEF);
			body.setUserData("ground");
		}
		
	}

	public static Body createLineBody(int h, int w1,int w2,
			PhysicsWorld physicsWorld, FixtureDef fixtureDef1,
			FixtureDef fixtureDef2) {
		// Tile units times 32 give pixels; e.g. h 3, w1 2, w2 5 gives a flat line at y 610 from x
		// 64 to x 160.
		Body body = PhysicsFactory.createLineBody(physicsWorld, w1*32, 704-h*32+2, w2*32, 704-h*32+2, fixtureDef1);
		body.setUserData("ground");
		return body;
	}
	/**
	 * Takes pixels: the same line as the int overload gives for h, w1 and w2 in tiles times 32.
	 */
	public static Body createLineBody(float h, float w1,float w2,
			PhysicsWorld physicsWorld, FixtureDef fixtureDef1,
			FixtureDef fixtureDef2) {
		Log.e("aa", h+" "+w1+" "+w2);
		Body body = PhysicsFactory.createLineBody(physicsWorld, w1, 704-h+2, w2, 704-h+2, fixtureDef1);
		body.setUserData("ground");
		return body;
	}
	
	
}
