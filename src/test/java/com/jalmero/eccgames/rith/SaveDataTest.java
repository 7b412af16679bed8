/*
 * Checks the merge rules of LevelsMenuScene.saveData through loadPlist, each entry keyed by a pair
 * of ints. Unlock keys (-1, 0) and (0, world) and the score and star keys (1 to 5 and 11 to 15,
 * per level) keep the larger value. The control mode (-8, -1) and the lollipop counter (-2, 0)
 * take the last value written. Key 99 resets progress, and (1, -1) and (21, -1) read sums rather
 * than stored values.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the saved data (LevelsMenuScene.saveData and loadPlist, "Data.plist"). */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	@Test
	public void unlocksOnlyGrow() {
		LevelsMenuScene.saveData(-1, 0, 2);
		// Lower than the stored 2, so ignored.
		LevelsMenuScene.saveData(-1, 0, 1);
		LevelsMenuScene.saveData(0, 3, 5);
		LevelsMenuScene.saveData(0, 3, 4);
		assertEquals(2, LevelsMenuScene.loadPlist(-1, 0));
		assertEquals(5, LevelsMenuScene.loadPlist(0, 3));
	}

	@Test
	public void scoresAndStarsOnlyRise() {
		LevelsMenuScene.saveData(2, 7, 1500);
		// 900 is below the best 1500 and is dropped, as is the second star value 1.
		LevelsMenuScene.saveData(2, 7, 900);
		LevelsMenuScene.saveData(12, 7, 2);
		LevelsMenuScene.saveData(12, 7, 1);
		assertEquals(1500, LevelsMenuScene.loadPlist(2, 7));
		assertEquals(2, LevelsMenuScene.loadPlist(12, 7));
	}

	@Test
	public void controlModeAndCountersAreOverwritten() {
		LevelsMenuScene.saveData(-8, -1, 1);
		assertEquals(1, LevelsMenuScene.loadPlist(-8, -1));
		LevelsMenuScene.saveData(-8, -1, 0);
		LevelsMenuScene.saveData(-2, 0, 50);
		// Overwritten even though 3 is below 50.
		LevelsMenuScene.saveData(-2, 0, 3);
		assertEquals(0, LevelsMenuScene.loadPlist(-8, -1));
		assertEquals(3, LevelsMenuScene.loadPlist(-2, 0));
	}

	@Test
	public void theNextStartTakesTheSavedControlMode() {
		LevelsMenuScene.saveData(-8, -1, 1); // tilt
		HUD.controlSetting = 1;
		// A new driver restarts the game, which reads the saved mode.
		game.close();
		game = new GameDriver();
		// The saved 1 (tilt) becomes HUD.controlSetting 0, and the touch value 1 set just before
		// is dropped.
		assertEquals(0, HUD.controlSetting);
	}

	@Test
	public void resetClearsWorldsOneToFourButNotWorldFiveOrTheCounters() {
		for (int w = 1; w <= 5; w++) {
			LevelsMenuScene.saveData(w, 24, 1000);
			LevelsMenuScene.saveData(w + 10, 1, 3);
			LevelsMenuScene.saveData(0, w, 6);
		}
		LevelsMenuScene.saveData(-1, 0, 2);
		LevelsMenuScene.saveData(-2, 0, 50);
		LevelsMenuScene.saveData(-3, -1, 7);
		LevelsMenuScene.saveData(-4, -1, 90);
		LevelsMenuScene.saveData(-5, -1, 1);
		LevelsMenuScene.saveData(-8, -1, 1);
		// Key 99 is the reset; it runs after every value above is in.
		LevelsMenuScene.saveData(99, -1, -1);
		for (int w = 1; w <= 4; w++) {
			assertEquals(0, LevelsMenuScene.loadPlist(w, 24));
			assertEquals(0, LevelsMenuScene.loadPlist(w + 10, 1));
			assertEquals(0, LevelsMenuScene.loadPlist(0, w));
		}
		assertEquals(0, LevelsMenuScene.loadPlist(-1, 0));
		// World 5's score, stars and unlock survive, as do the counters, the rate-us flag and the
		// control mode.
		assertEquals(1000, LevelsMenuScene.loadPlist(5, 24));
		assertEquals(3, LevelsMenuScene.loadPlist(15, 1));
		assertEquals(6, LevelsMenuScene.loadPlist(0, 5));
		assertEquals(50, LevelsMenuScene.loadPlist(-2, 0));
		assertEquals(7, LevelsMenuScene.loadPlist(-3, -1));
		assertEquals(90, LevelsMenuScene.loadPlist(-4, -1));
		assertEquals(1, LevelsMenuScene.loadPlist(-5, -1));
		assertEquals(1, LevelsMenuScene.loadPlist(-8, -1));
	}

	@Test
	public void sumsAddUpOneWorldsLevelsOneToTwentyFour() {
		LevelsMenuScene.saveData(11, 1, 3);
		LevelsMenuScene.saveData(11, 24, 2);
		LevelsMenuScene.saveData(12, 1, 1);
		LevelsMenuScene.saveData(1, 1, 1000);
		LevelsMenuScene.saveData(1, 24, 500);
		LevelsMenuScene.saveData(2, 1, 100);
		// 3 + 2 from key 11; world 2's star under key 12 is not added.
		assertEquals(5, LevelsMenuScene.loadPlist(21, -1));
		// 1000 + 500; world 2's 100 is not added.
		assertEquals(1500, LevelsMenuScene.loadPlist(1, -1));
	}
}
