/*
 * Checks the main menu's exits, after @Before waits five seconds to reach it. Play and settings
 * each open their scene, the two social buttons each start one ACTION_VIEW intent, and back
 * finishes the activity.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	GameDriver game = new GameDriver();

	@Before
	public void toTheMenu() {
		game.waitSeconds(5);
	}

	@After
	public void close() {
		game.close();
	}

	@Test
	public void playOpensTheWorldSelect() {
		game.tapItem("play");
		game.waitSeconds(1);
		assertNotNull(game.layer(SubMenuScene.class));
	}

	@Test
	public void settingsOpensSettings() {
		game.tapItem("settings");
		game.waitSeconds(1);
		assertNotNull(game.layer(SettingsScene.class));
	}

	@Test
	public void facebookAndTwitterStartAViewIntent() {
		game.tapItem("fbCallback");
		game.tapItem("twiterCallback");
		// Two taps must give exactly two intents, one for each button.
		assertEquals(2, game.intents().size());
		for (Intent i : game.intents())
			assertEquals(Intent.ACTION_VIEW, i.getAction());
	}

	@Test
	public void backFinishesTheActivity() {
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.activity.isFinishing());
	}
}
