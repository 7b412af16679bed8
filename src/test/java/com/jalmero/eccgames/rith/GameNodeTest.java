/*
 * Drives GameNode on level 1-2 directly, by calling update with chosen frame times and
 * increaseLife instead of giving real input, and then reading its fields. The level is reached
 * through GameDriver.play in @Before, and every test gets its own GameDriver, which @After closes.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameNode's rules on level 1-2: the fixed physics step and the restart after the last life. */
@RunWith(RobolectricTestRunner.class)
public class GameNodeTest {
	GameDriver game = new GameDriver();
	GameNode level;

	@Before
	public void toTheLevel() {
		game.play(1, 2);
		level = game.game();
	}

	@After
	public void close() {
		game.close();
	}

	/**
	 * Converts the hero's elapsed time into sixtieths of a second. The difference between two
	 * readings then counts the fixed steps the world took, as long as each step adds 1/60 s.
	 */
	private float steps() {
		return level.hero_.elapsedTime_ * 60;
	}

	@Test
	public void theWorldStepsInWholeSixtiethsCarryingTheRestAndNotWhilePaused() {
		// physicState carries the unused part of a step. This frame tops it up to 1.2, so one step
		// runs and 0.2 is left. Then 0.2 + 2.5 = 2.7 gives two steps with 0.7 left, and 0.7 + 0.5
		// = 1.2 gives one more with 0.2 left. Finally 0.2 + 0.3 = 0.5 is less than a step, so the
		// count stays at three.
		level.update((1.2f - level.physicState) / 60);
		assertEquals(0.2f, level.physicState, 1e-3);
		float before = steps();
		level.update(2.5f / 60);
		assertEquals(2, steps() - before, 1e-2);
		assertEquals(0.7f, level.physicState, 1e-3);
		level.update(0.5f / 60);
		assertEquals(3, steps() - before, 1e-2);
		assertEquals(0.2f, level.physicState, 1e-3);
		level.update(0.3f / 60);
		assertEquals(3, steps() - before, 1e-2);
		assertEquals(0.5f, level.physicState, 1e-3);

		game.key(KeyEvent.KEYCODE_BACK);
		float rest = level.physicState, paused = steps(), y = level.hero_.body_.getPosition().y;
		level.update(1);
		assertEquals(paused, steps(), 0);
		assertEquals(rest, level.physicState, 0);
		assertEquals(y, level.hero_.body_.getPosition().y, 0);
	}

	@Test
	public void onlyTheLastLifeRestartsTheLevelAndThatTwoUpdatesLater() {
		level.lives_ = 2;
		level.increaseLife(-1);
		assertEquals(GameNode.kGameStatePlaying, level.gameState_);
		assertFalse(level.requestCleanUpAndRestart);

		level.increaseLife(-1);
		assertEquals(GameNode.kGameStatePaused, level.gameState_);
		assertEquals(1, LevelsMenuScene.loadPlist(-3, -1));
		assertTrue(level.hud_.pendingRestart);
		// The world must still exist on the first update after the restart is requested, and be
		// freed only on the second.
		level.update(1 / 60f);
		assertNotNull("kept through the first update", level.world_);
		level.update(1 / 60f);
		assertNull("freed in the second", level.world_);
		game.waitSeconds(1);
		assertNotSame(level, game.game());
		assertEquals(2, game.game().levelNumber);
		assertFalse(game.layer(HUD.class).pendingRestart);
	}
}
