package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;

public class matematic
{
	private static Vector2 v1 = new Vector2();
	/**
	 * Returns degrees from the +x axis to p1→p2, in (-180, 180]. For example, (0,0)→(0,2) gives
	 * 90.
	 */
	static float Box2DAngleDegres(Vector2 p1, Vector2 p2) {
		v1.set(p2.x-p1.x,p2.y-p1.y);
		float lg = v1.len();
		v1.scl(1/lg);
		// angle between the normalized direction and the x axis
		float angle = (float) Math.acos(v1.x*1 + v1.y*0);
		if(v1.y < 0)
			angle *= -1;
		return (float) (180.0f*angle/Math.PI);
	}
}
