/*
 * Holds the control mode constants and the gravity and camera settings in one shared instance,
 * which sharedConfiguration creates on its first call and returns on every later call.
 */
package com.jalmero.eccgames.rith;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class GameConfiguration {
	
	public static final int	kControlDirection2Way	= 0;
	public static final int	kControlDirection4Way	= 1;
	
	public static final int kControlDirectionDefault = kControlDirection4Way;
	
	public static final int	kControlButton0	= 0;
	public static final int	kControlButton1	= 1;
	public static final int	kControlButton2	= 2;
	
	public static final int kControlButtonDefault = kControlButton1;
	
	public static final int	kControlTypePad = 0;
	public static final int	kControlTypeTilt = 1;

	public static final int kControlTypeDefault = kControlTypeTilt;

	/**
	 * The constructor does not set controlButton or controlDirection, so both start at 0, which
	 * equals kControlButton0 and kControlDirection2Way.
	 */
	public int controlButton;
	public int controlDirection;
	public int controlType = kControlTypePad;
	
	public CGPoint gravity;
	
	public CGRect cameraFollow;
	
	public CGPoint cameraStart;
	
	private static GameConfiguration _sharedConfiguration;
	
	private GameConfiguration() {
		
		// Same gravity as kPhysicsWorldGravityX/Y in GameConstants.
		gravity  = CGPoint.ccp(0, -10);
		cameraFollow = CGRect.make(0, 0, 320, 480); // default value
		cameraStart = CGPoint.make(0, 0);
		
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized GameConfiguration sharedConfiguration() {
		if (_sharedConfiguration == null) {
			_sharedConfiguration = new GameConfiguration();
		}
		return _sharedConfiguration;
	}

}
