/*
 * Starts level 1-1, runs its cut-scene through and checks the control tutorial it opens. The game
 * stays paused behind a "GO TO GAME" panel until playCall is tapped, and the tilt text shows when
 * tilt is chosen. A third test holds right on level 1-2 until a trigger shows its text.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The control tutorial of level 1-1 and the texts of the triggers. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	@Test
	public void level11OpensTheControlTutorialAndGoToGameStartsPlay() {
		game.playLevel(1, 1);
		game.waitSeconds(1);
		// Runs the cut-scene before level 1-1; waitFor then waits for the level's LevelsStarter.
		game.movie();
		game.waitFor(LevelsStarter.class);
		game.waitSeconds(1);
		assertTrue(game.screen(), game.labels().contains("GO TO GAME"));
		assertNotNull(game.item("controlToutorialControls"));
		// Paused until the tutorial is closed.
		assertEquals(GameNode.kGameStatePaused, game.game().gameState_);
		game.tapItem("playCall");
		game.waitSeconds(0.5f);
		assertEquals(game.screen(), GameNode.kGameStatePlaying, game.game().gameState_);
		assertNull(game.item("controlToutorialControls"));
	}

	@Test
	public void theTutorialKeepsTiltWhenTiltIsChosen() {
		HUD.controlSetting = 0;
		game.playLevel(1, 1);
		game.waitSeconds(1);
		game.movie();
		game.waitFor(LevelsStarter.class);
		game.waitSeconds(1);
		assertTrue(game.screen(), game.labels().contains("Tilt device"));
		assertEquals(0, HUD.controlSetting);
		// Saved as 1, the saved value for tilt, while the static field stays 0.
		assertEquals(1, LevelsMenuScene.loadPlist(-8, -1));
	}

	@Test
	public void aTriggerShowsItsText() {
		HUD.controlSetting = 1;
		game.play(1, 2);
		assertFalse(game.labels().contains("Don't roll off the ends!"));
		// Two seconds of rolling right reach the trigger.
		game.hold(300, 240, 2);
		assertTrue(game.screen(), game.labels().contains("Don't roll off the ends!"));
	}
}
