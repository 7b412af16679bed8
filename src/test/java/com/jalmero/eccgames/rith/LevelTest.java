/*
 * Plays real levels through GameDriver with touch or tilt input, then checks the GameNode, the
 * HUD's labels and buttons, and the saved data. Most tests set HUD.controlSetting to 1 before
 * play, while the tilt test sets 0. As the asserts show, a hold at x 20 rolls the hero left and a
 * hold at x 300 rolls it right.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level: loading, the two controls, a lollipop, a hazard, the restart button and the goal. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	private float heroX() {
		return game.game().hero_.getPosition().x;
	}

	@Test
	public void aLevelLoadsWithItsHudAndPansTheCameraFromItsEndToTheHero() {
		game.playLevel(1, 2);
		game.waitSeconds(1);
		GameNode level = game.game();
		assertNotNull(game.screen(), game.layer(HUD.class));
		assertEquals(2, level.levelNumber);
		assertEquals(GameNode.kGameStatePaused, level.gameState_);
		assertTrue(game.labels().contains("Level 1 - 2    Score:    0"));
		assertNotNull(game.item("buttonMenu"));
		assertNotNull(game.item("buttonRestart"));
		// The level node's x is read while the opening pan is still running. Once play starts, it
		// must have grown by more than 100.
		float panning = level.getPosition().x;
		game.waitForPlay();
		assertEquals(game.screen(), GameNode.kGameStatePlaying, level.gameState_);
		assertTrue(level.getPosition().x > panning + 100);
	}

	@Test
	public void backDuringTheOpeningPanLeavesTheLevelPausedUnderThePauseMenuUntilContinue() {
		game.playLevel(1, 2);
		game.waitSeconds(1);
		game.key(KeyEvent.KEYCODE_BACK);
		GameNode level = game.game();
		// Six seconds is more than twice the pan, so a level that resumed when the pan ended would
		// already be playing here.
		game.waitSeconds(6); // the pan takes about 2.5 s
		assertEquals(game.screen(), GameNode.kGameStatePaused, level.gameState_);
		game.tapItem("playCall");
		game.waitSeconds(0.5f);
		assertEquals(game.screen(), GameNode.kGameStatePlaying, level.gameState_);
	}

	@Test
	public void aTouchHeldOnOneSideRollsTheHeroThatWayAndTheCameraFollows() {
		HUD.controlSetting = 1;
		game.play(1, 2);
		// The camera is read as the level node's x, which falls as the hero rolls right. After
		// three seconds of holding right it must be more than 50 below where it started.
		float start = heroX(), camera = game.game().getPosition().x;
		game.hold(20, 240, 1);
		float left = heroX();
		assertTrue(game.screen(), left < start - 5);
		game.hold(300, 240, 3);
		assertTrue(game.screen(), heroX() > left + 100);
		assertTrue(game.game().getPosition().x < camera - 50);
	}

	@Test
	public void tiltRollsTheHeroInTiltMode() {
		HUD.controlSetting = 0;
		game.play(1, 2);
		float start = heroX();
		game.hold(20, 240, 1);
		assertEquals("the pad is off", start, heroX(), 1);
		// One reading near rest, then ten readings of -3.5 on the first axis 0.2 s apart, two
		// seconds in all. The test expects this tilt to roll the hero more than 20 to the right.
		game.tilt(0.5f, 0, 9.8f);
		for (int i = 0; i < 10; i++) {
			game.tilt(-3.5f, 0, 9f);
			game.waitSeconds(0.2f);
		}
		assertTrue(game.screen(), heroX() > start + 20);
	}

	@Test
	public void aLollipopRaisesTheScoreAndLightsAStar() {
		HUD.controlSetting = 1;
		game.play(1, 2);
		for (int i = 0; i < 20 && game.game().score_ == 0; i++)
			game.hold(300, 240, 0.2f);
		assertEquals(game.screen(), 1, game.game().score_);
		assertTrue(GameDriver.played("star"));
		HUD hud = game.layer(HUD.class);
		// Child 0 of the score node is lit at full opacity 255, while child 1 stays dimmed at 50.
		assertEquals(255, ((CCSprite) hud.score_.getChildren().get(0)).getOpacity());
		assertEquals(50, ((CCSprite) hud.score_.getChildren().get(1)).getOpacity());
	}

	@Test
	public void rollingOffTheEndIntoThePoisonTakesTheLifeAndRestartsTheLevelWithTheDieCounterUp() {
		HUD.controlSetting = 1;
		game.play(1, 2);
		GameNode level = game.game();
		// Rolls left in at most 20 holds of 0.5 s, stopping when GameDriver returns a new
		// GameNode, which means the level was restarted.
		for (int i = 0; i < 20 && game.game() == level; i++)
			game.hold(20, 240, 0.5f);
		assertEquals(game.screen(), 0, level.lives_);
		assertEquals(1, LevelsMenuScene.loadPlist(-3, -1));
		game.waitSeconds(1);
		assertNotSame(level, game.game());
		assertEquals(2, game.game().levelNumber);
		assertEquals(100, heroX(), 1);
		assertEquals(game.screen(), GameNode.kGameStatePlaying, game.game().gameState_);
	}

	@Test
	public void theRestartButtonReloadsTheLevelWithoutThePan() {
		HUD.controlSetting = 1;
		game.play(1, 2);
		game.hold(300, 240, 2);
		GameNode before = game.game();
		game.tapItem("buttonRestart");
		game.waitSeconds(1);
		GameNode after = game.game();
		assertNotSame(before, after);
		assertEquals(2, after.levelNumber);
		assertEquals(0, after.score_);
		// The level is playing after a single second, which shows the pan was skipped, since the
		// pan takes about 2.5 s.
		assertEquals(100, heroX(), 1);
		assertEquals(game.screen(), GameNode.kGameStatePlaying, after.gameState_);
	}

	/** Rolls right until the hero is in the goal. */
	static void rollIntoTheGoal(GameDriver game) {
		// At most 40 holds of 0.5 s, or twenty seconds of rolling right, stopping once the state
		// is game over.
		for (int i = 0; i < 40 && game.game().gameState_ != GameNode.kGameStateGameOver; i++)
			game.hold(300, 240, 0.5f);
	}

	@Test
	public void theGoalGivesTheSummarySavesItAndUnlocksTheNextLevel() {
		HUD.controlSetting = 1;
		game.play(1, 2);
		rollIntoTheGoal(game);
		game.waitSeconds(7);
		GameNode level = game.game();
		// The time bonus is 3000 divided by the level's duration. With a duration of 20 it would
		// be 150, and the label would read FINAL SCORE: 150. The saved total adds 700 for each of
		// the three lollipops: 150 + 2100 = 2250.
		float bonus = 3000 / level.duration;
		assertEquals(3, level.score_);
		assertNotNull(game.screen(), game.item("nextCall"));
		assertNotNull(game.item("buttonRestartMenu"));
		assertNotNull(game.item("levelsMenuCall"));
		assertTrue(game.screen(), game.labels().contains(String.format("FINAL SCORE: %.0f", bonus)));
		assertTrue(game.screen(), game.labels().contains(String.valueOf((int) (bonus + 3 * 700))));
		assertTrue("medal", GameDriver.played("pucharek"));
		SharedPreferences saved = game.activity.getSharedPreferences("Data.plist", Context.MODE_PRIVATE);
		assertEquals(3, saved.getInt("WORLD1_LEVEL_STARS2", 0));
		assertEquals(bonus + 3 * 700, saved.getFloat("WORLD1_LEVEL2", 0), 1);
		assertEquals("level 3 open", 2, LevelsMenuScene.loadPlist(0, 1));
	}

	@Test
	public void aLevelOfTheWinterAndTheStarWorldsIsRolledToItsGoalToo() {
		HUD.controlSetting = 1;
		int[][] levels = { { 2, 1 }, { 3, 7 } };
		for (int[] wl : levels) {
			game.play(wl[0], wl[1]);
			rollIntoTheGoal(game);
			game.waitSeconds(7);
			assertEquals(game.screen(), GameNode.kGameStateGameOver, game.game().gameState_);
			assertEquals(3, game.game().score_);
			// After a level is finished, loadPlist(0, world) reads that level's number, just as it
			// read 2 after level 1-2.
			assertEquals("next level open", wl[1], LevelsMenuScene.loadPlist(0, wl[0]));
		}
	}
}
