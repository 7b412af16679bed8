/*
 * Plays level 1-2 in touch mode and reaches its summary, either by rolling into the goal or by
 * setting time and lollipops on the level and calling gameOver directly. The summary's next,
 * replay and menu buttons are checked by the level or scene they open. finish-based runs check the
 * shown score, the saved best and stars, the summed counters and the medal sound, counted from the
 * sound engine's log.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The summary after the goal of level 1-2: its three ways on, and its arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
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

	private void toTheSummary() {
		LevelTest.rollIntoTheGoal(game);
		// Seven seconds let the summary appear after the goal.
		game.waitSeconds(7);
	}

	@Test
	public void nextLoadsTheNextLevel() {
		toTheSummary();
		game.tapItem("nextCall");
		game.waitSeconds(1);
		assertEquals(game.screen(), 3, game.game().levelNumber);
		assertEquals(1, game.game().worldNumber);
	}

	@Test
	public void replayLoadsTheSameLevelAfresh() {
		toTheSummary();
		GameNode played = game.game();
		game.tapItem("buttonRestartMenu");
		game.waitSeconds(1);
		// A new GameNode with its score back at 0, not the old one reused.
		assertNotSame(game.screen(), played, game.game());
		assertEquals(2, game.game().levelNumber);
		assertEquals(0, game.game().score_);
	}

	@Test
	public void menuOpensTheLevelSelectWithTheNextLevelOpen() {
		toTheSummary();
		game.tapItem("levelsMenuCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(LevelsMenuScene.class));
		assertNotNull(game.item("buttonCall", 2));
		// Button 2 shows, button 3 does not.
		assertNull(game.item("buttonCall", 3));
	}

	private static long medals() {
		// The log persists through the test, so the count is cumulative over both runs.
		return ShadowLog.getLogsForTag("SoundEngine").stream().filter(l -> l.msg.startsWith("playEffect pucharek")).count();
	}

	/** Ends the running level as its goal does, after that time with that many lollipops. */
	private void finish(float seconds, int lollipops) {
		GameNode level = game.game();
		// Set just before gameOver, so the summary scores these values and not the played ones.
		level.duration = seconds;
		level.score_ = lollipops;
		level.gameOver();
		game.waitSeconds(5);
	}

	@Test
	public void theScoreIsTheTimeBonusPlus700ALollipopAndAMedalComesOnlyWithANewBest() {
		finish(7, 2);
		// The asserted numbers fit a time bonus of 3000 / seconds: 3000 / 7 = 428.57, shown as
		// 429, plus 2 × 700 gives 1828.57, saved unrounded.
		assertTrue(game.screen(), game.labels().contains("FINAL SCORE: 429"));
		assertTrue(game.labels().contains("1828"));
		assertEquals(1, medals());
		SharedPreferences saved = game.activity.getSharedPreferences("Data.plist", Context.MODE_PRIVATE);
		assertEquals(1828.57f, saved.getFloat("WORLD1_LEVEL2", 0), 0.01f);
		assertEquals(2, saved.getInt("WORLD1_LEVEL_STARS2", 0));

		game.tapItem("buttonRestartMenu");
		game.waitForPlay();
		finish(30, 1);
		// 3000 / 30 = 100 plus 700 gives 800, below the saved 1828.57.
		assertTrue(game.screen(), game.labels().contains("800"));
		assertEquals("no medal below the best", 1, medals());
		assertEquals("the best stays", 1828.57f, saved.getFloat("WORLD1_LEVEL2", 0), 0.01f);
		assertEquals(2, saved.getInt("WORLD1_LEVEL_STARS2", 0));
		// The counters add up over both runs: seconds in (-4, -1) and lollipops in (-2, 0).
		assertEquals(30 + 7, LevelsMenuScene.loadPlist(-4, -1));
		assertEquals(2 + 1, LevelsMenuScene.loadPlist(-2, 0));
	}
}
