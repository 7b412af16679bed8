// Stand-in for the cocos2d-android engine's ccMacros, written from the game's calls; it draws nothing.
package org.cocos2d.config;

import java.util.Random;

import android.util.Log;

public class ccMacros {
	private static final Random random = new Random();

	public static void CCLOG(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void CCLOGERROR(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void CCLOGINFO(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** A random float in [0, 1). */
	public static float CCRANDOM_0_1() {
		return random.nextFloat();
	}

	public static float CC_RADIANS_TO_DEGREES(float angle) {
		return (float) Math.toDegrees(angle);
	}
}
