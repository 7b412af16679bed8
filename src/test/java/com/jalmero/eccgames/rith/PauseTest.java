/*
 * Every test starts playing level 1-2 under touch control. The pause menu is opened with the HUD
 * button, the back key, the menu key, or a pause and resume of the app, and its items are then
 * tapped. assertPaused is the check the tests share for a paused level.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu of level 1-2. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	GameDriver game = new GameDriver();

	@Before
	public void toTheLevel() {
		HUD.controlSetting = 1;
		game.play(1, 2);
	}

	@After
	public void close() {
		game.close();
	}

	/**
	 * A paused level has the paused state, the continue and skip items, and a duration that does
	 * not change over a whole second.
	 */
	private void assertPaused() {
		assertEquals(game.screen(), GameNode.kGameStatePaused, game.game().gameState_);
		assertNotNull(game.item("playCall"));
		assertNotNull(game.item("skipLevelCall"));
		float time = game.game().duration;
		game.waitSeconds(1);
		assertEquals("the clock stands", time, game.game().duration, 0);
	}

	@Test
	public void theHudButtonBackAndMenuOpenThePauseMenuAndContinueResumes() {
		Runnable[] openers = { () -> game.tapItem("buttonMenu"), () -> game.key(KeyEvent.KEYCODE_BACK),
				() -> game.key(KeyEvent.KEYCODE_MENU) };
		for (Runnable open : openers) {
			open.run();
			game.waitSeconds(0.5f);
			assertPaused();
			game.tapItem("playCall");
			game.waitSeconds(0.5f);
			assertEquals(game.screen(), GameNode.kGameStatePlaying, game.game().gameState_);
			// The skip item is gone after continue, which shows the menu closed and not only the
			// state changed.
			assertNull(game.item("skipLevelCall"));
		}
	}

	@Test
	public void skipUnlocksAndLoadsTheNextLevel() {
		game.tapItem("buttonMenu");
		game.waitSeconds(0.5f);
		game.tapItem("skipLevelCall");
		game.waitSeconds(1);
		assertEquals(game.screen(), 3, game.game().levelNumber);
		// Skipping stores 2 for world 1, the same value loadPlist(0, 1) reads after level 2 is
		// finished.
		assertEquals(2, LevelsMenuScene.loadPlist(0, 1));
	}

	@Test
	public void levelSelectLeavesForTheWorldsLevelSelect() {
		game.tapItem("buttonMenu");
		game.waitSeconds(0.5f);
		game.tapItem("levelsMenuCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(LevelsMenuScene.class));
		assertNotNull(game.item("buttonCall", 1));
	}

	@Test
	public void mainMenuLeavesForTheMainMenu() {
		game.tapItem("buttonMenu");
		game.waitSeconds(0.5f);
		game.tapItem("mainMenuCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(MenuScene.class));
	}

	@Test
	public void theControlsToggleSwitchesTheModeAndSavesIt() {
		game.tapItem("buttonMenu");
		game.waitSeconds(0.5f);
		Joystick joystick = game.layer(HUD.class).joystick;
		// Each tap flips the control mode. First 1 becomes 0, with the joystick on accelerometer
		// control and loadPlist(-8, -1) at 1. The second tap puts all three back.
		game.tapItem("controlControls");
		assertEquals(0, HUD.controlSetting);
		assertTrue("tilt", joystick.accelControl_);
		assertEquals(1, LevelsMenuScene.loadPlist(-8, -1));
		game.tapItem("controlControls");
		assertEquals(1, HUD.controlSetting);
		assertFalse("touch", joystick.accelControl_);
		assertEquals(0, LevelsMenuScene.loadPlist(-8, -1));
	}

	@Test
	public void backFromTheBackgroundTheLevelWaitsPausedUnderThePauseMenu() {
		GameNode level = game.game();
		game.input("pause");
		game.input("resume");
		game.waitSeconds(0.5f);
		// The same GameNode object must survive the trip to the background and back.
		assertSame(level, game.game());
		assertPaused();
	}
}
