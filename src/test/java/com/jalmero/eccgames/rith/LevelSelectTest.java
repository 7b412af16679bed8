/*
 * Walks the real menus with taps and waits. toLevelSelect goes from the start screen to a world's
 * level select, and the tests then tap level buttons or back and check which layer GameDriver
 * finds. The failing asserts take game.screen() as their message, so the screen is printed.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level select (LevelsMenuScene) of a world. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	/** From the start to the level select of the world shown after pressing next that often. */
	private void toLevelSelect(int nexts) {
		game.waitSeconds(5);
		game.tapItem("play");
		game.waitSeconds(1);
		// Each nextCall tap moves the world select on by one world before the level select is
		// opened.
		for (int i = 0; i < nexts; i++) {
			game.tapItem("nextCall");
			game.waitSeconds(1);
		}
		game.tap(160, 235);
		game.waitSeconds(1);
	}

	@Test
	public void lockedLevelStaysClosedUnlockedLevelOpens() {
		LevelsMenuScene.saveData(0, 1, 1); // levels 1 and 2 of world 1 open
		toLevelSelect(0);
		game.tap(164, 340); // level 3, locked
		game.waitSeconds(1);
		// Tapping a locked level loads no GameNode and leaves the level select on screen.
		assertNull(game.screen(), game.game());
		assertNotNull(game.layer(LevelsMenuScene.class));
		game.tap(127, 340); // level 2
		game.waitSeconds(1);
		LevelsStarter level = game.layer(LevelsStarter.class);
		assertNotNull(game.screen(), level);
		assertEquals("level1_2.svg", level.levelName);
		assertEquals(1, level.worldNumber);
		assertEquals(2, level.levelNumber);
		assertNotNull(game.layer(HUD.class));
	}

	@Test
	public void firstLevelOfTheFirstWorldOpensTheIntro() {
		toLevelSelect(0);
		game.tapItem("buttonCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(PlayIntroScene.class));
	}

	@Test
	public void backButtonAndKeyReturnToTheWorldSelectAtThatWorld() {
		LevelsMenuScene.saveData(-1, 0, 1);
		toLevelSelect(1);
		game.tapItem("backCallback");
		game.waitSeconds(1);
		SubMenuScene worlds = game.layer(SubMenuScene.class);
		assertNotNull(game.screen(), worlds);
		// Going back from the level select reached after one next leaves the world select at
		// sceneNumber 1. The back key, used after reopening that level select, must end at the
		// same value.
		assertEquals(1, worlds.sceneNumber);
		game.tap(160, 235);
		game.waitSeconds(1);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitSeconds(1);
		assertEquals(game.screen(), 1, game.layer(SubMenuScene.class).sceneNumber);
	}
}
