package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;

public class GameConstants {
	
	/**
	 * These ids are not sequential, and rocks is -1.
	 */
	public static final int valley = 0;
	public static final int rocks = -1;
	public static final int stars = 2;
	public static final int ice = 1;

	public static final int MAXSCENE = 3;
	public static final int MAXLEVELS = 24;
	
	
	public static final int kMaxNodesToBeRemoved = 6;
	
	public static final float kPhysicsDefaultDensity = 0.0f; 
	public static final float kPhysicsDefaultRestitution = 0.0f;
	public static final float kPhysicsDefaultFriction = 0.2f;
	
	public static final float kPhysicsDefaultEnemyDensity = 0.3f; 
	public static final float kPhysicsDefaultEnemyRestitution = 0.2f;
	public static final float kPhysicsDefaultEnemyFriction = 0.2f;
	
	public static final int kPhysicsWorldGravityX = 0;
	public static final int kPhysicsWorldGravityY = -10;
	/**
	 * At 40 pixels per physics unit, an 80 px sprite is 2 units wide.
	 */
	public static final float kPhysicsPTMRatio = 40.0f;
	public static final int kPhysicsDefaultBezierSegments = 15;
	public static final int kPhysicsApplyTorque = 1;
	public static final float kPhysicsHeroForceInterval = 0.2f;
	
	public static final int TIME_SCORE = 3000;
	public static final int ICE_SCORE = 700;
	
	// This is resolution screen scale, it is calculated from device resolution and forcing a fixed width on the GL surface view.
	public static Vector2 resolutionScale = new Vector2(1, 1);
	
	// This is the resolution screen offset, which is defined when calculating the resolution scaling.
	public static Vector2 resolutionOffset = new Vector2(0, 0);
	

}
