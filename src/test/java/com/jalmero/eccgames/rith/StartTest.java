/*
 * Checks the first seconds of the game: the intro scene shows at once, and within five simulated
 * seconds the main menu replaces it with its play and settings buttons.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: the intro into the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	@Test
	public void introRunsIntoTheMainMenuWithItsMusic() {
		assertNotNull(game.layer(IntroScene.class));
		game.waitSeconds(5);
		assertNotNull(game.layer(MenuScene.class));
		assertNotNull(game.item("play"));
		assertNotNull(game.item("settings"));
		// The sound engine logs each sound it plays, so the log shows this one was started.
		assertTrue(ShadowLog.getLogsForTag("SoundEngine").stream().anyMatch(l -> l.msg.contains("playSound lost_lollipop_03")));
	}
}
