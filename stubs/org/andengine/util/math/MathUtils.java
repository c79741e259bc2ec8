// Stand-in for AndEngine's MathUtils.
package org.andengine.util.math;

public class MathUtils {
	public static float degToRad(float pDegree) {
		return (float) Math.toRadians(pDegree);
	}
}
