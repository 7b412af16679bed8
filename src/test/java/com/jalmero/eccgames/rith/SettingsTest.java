/*
 * Each test reaches the settings screen by waiting out the intro and tapping "settings", then
 * drives one of its buttons. The effects are checked where they land: the audio engine's mute
 * state, HUD.controlSetting with the saved control mode, the scene that opens, the intents the
 * driver records and the saved data after the reset dialog. close puts HUD.controlSetting back to
 * 0 because it is static and outlives the test.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	GameDriver game = new GameDriver();

	@Before
	public void toSettings() {
		game.waitSeconds(5);
		game.tapItem("settings");
		game.waitSeconds(1);
	}

	@After
	public void close() {
		HUD.controlSetting = 0;
		game.close();
	}

	@Test
	public void musicToggleMutesAndUnmutes() {
		game.tapItem("controlMusic");
		assertTrue(SimpleAudioEngine.sharedEngine().isMute());
		// Sending the app to the background and back must not bring the music back.
		game.input("pause");
		game.input("resume");
		assertTrue("still off after the background", SimpleAudioEngine.sharedEngine().isMute());
		game.tapItem("controlMusic");
		assertFalse(SimpleAudioEngine.sharedEngine().isMute());
	}

	@Test
	public void controlsToggleSetsTheModeOfTheNextLevel() {
		HUD.controlSetting = 1; // touch, so the toggle picks tilt, which a level does not start with by itself
		LevelsMenuScene.saveData(0, 1, 1);
		// The toggle flips touch 1 to tilt 0 at once.
		game.tapItem("controlControlss");
		assertEquals(0, HUD.controlSetting);
		game.tapItem("backCallback");
		game.waitSeconds(1);
		game.tapItem("play");
		game.waitSeconds(1);
		game.tap(160, 235); // the first world
		game.waitSeconds(1);
		game.tap(127, 340); // its level 2
		game.waitSeconds(1);
		HUD hud = game.layer(HUD.class);
		assertNotNull(game.screen(), hud);
		// The level built after the toggle reads the mode: its joystick uses the accelerometer.
		assertTrue(hud.joystick.accelControl_);
		assertEquals(1, LevelsMenuScene.loadPlist(-8, -1)); // 1 is tilt
	}

	@Test
	public void creditsOpenTheCreditsLevel() {
		game.tapItem("startCredits");
		game.waitSeconds(1);
		LevelsStarter level = game.layer(LevelsStarter.class);
		assertNotNull(game.screen(), level);
		// Credits run as world 0's level0_0.
		assertEquals("level0_0.svg", level.levelName);
		assertEquals(0, level.worldNumber);
	}

	@Test
	public void websiteStartsAViewIntent() {
		game.tapItem("wwwCall");
		// One tap, one intent; only the scheme of its address is checked.
		assertEquals(1, game.intents().size());
		assertEquals(Intent.ACTION_VIEW, game.intents().get(0).getAction());
		assertEquals("http", game.intents().get(0).getData().getScheme());
	}

	@Test
	public void resetAsksThenCancelKeepsAndConfirmClears() {
		// Seeds an unlock of each kind, a star value and a score, so the reset has something to
		// clear.
		LevelsMenuScene.saveData(-1, 0, 1);
		LevelsMenuScene.saveData(0, 1, 5);
		LevelsMenuScene.saveData(11, 3, 2);
		LevelsMenuScene.saveData(1, 3, 1500);
		game.tapItem("resetGame");
		assertNotNull(game.shownDialog());
		// Negative cancels: the dialog closes and all four values stay.
		game.dialog("negative");
		assertNull(game.shownDialog());
		assertEquals(1, LevelsMenuScene.loadPlist(-1, 0));
		assertEquals(5, LevelsMenuScene.loadPlist(0, 1));
		assertEquals(2, LevelsMenuScene.loadPlist(11, 3));
		assertEquals(1500, LevelsMenuScene.loadPlist(1, 3));
		game.tapItem("resetGame");
		// Positive confirms, and all four drop to 0.
		game.dialog("positive");
		assertEquals(0, LevelsMenuScene.loadPlist(-1, 0));
		assertEquals(0, LevelsMenuScene.loadPlist(0, 1));
		assertEquals(0, LevelsMenuScene.loadPlist(11, 3));
		assertEquals(0, LevelsMenuScene.loadPlist(1, 3));
	}

	@Test
	public void backButtonAndKeyReturnToTheMainMenu() {
		game.tapItem("backCallback");
		game.waitSeconds(1);
		assertNotNull(game.layer(MenuScene.class));
		game.tapItem("settings");
		game.waitSeconds(1);
		// The hardware back key must do what the on-screen button does.
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(MenuScene.class));
	}
}
