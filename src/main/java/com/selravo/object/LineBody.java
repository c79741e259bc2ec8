/*
 * Box2D Body subclass that adds three public int fields: start, end and yy.
 */
package com.selravo.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class LineBody extends Body {

	public int start;
	public int end;
	public int yy;

	protected LineBody(World world, long addr) {
		super(world, addr);
	}

}
