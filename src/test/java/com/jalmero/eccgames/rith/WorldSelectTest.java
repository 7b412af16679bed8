/*
 * Goes from the main menu to the world select and checks paging by arrows and by swipe, the lock
 * on the second world and the way back. The lock is seeded through saveData before the screen is
 * built. The unlock shows up in key (-1, 0), written as soon as the second world's page is shown.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The world select (SubMenuScene), opened by Play. */
@RunWith(RobolectricTestRunner.class)
public class WorldSelectTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	private SubMenuScene toWorldSelect() {
		game.waitSeconds(5);
		game.tapItem("play");
		game.waitSeconds(1);
		return game.layer(SubMenuScene.class);
	}

	/** Taps the world in the middle of the screen. */
	private void tapWorld() {
		game.tap(160, 235);
		game.waitSeconds(1);
	}

	@Test
	public void arrowsAndSwipeMoveBetweenWorlds() {
		SubMenuScene worlds = toWorldSelect();
		game.tapItem("nextCall");
		game.waitSeconds(1);
		assertEquals(1, worlds.sceneNumber);
		assertTrue(game.screen(), game.labels().contains("ICE"));
		game.tapItem("prevCall");
		game.waitSeconds(1);
		assertEquals(0, worlds.sceneNumber);
		// A leftward swipe from x 250 to 100 pages forward like the next arrow.
		game.drag(250, 235, 100, 235);
		game.waitSeconds(1);
		assertEquals(1, worlds.sceneNumber);
		assertTrue(ShadowLog.getLogsForTag("SoundEngine").stream().anyMatch(l -> l.msg.contains("playEffect menu_map_change_v1")));
	}

	@Test
	public void lockedWorldStaysClosedBelowFortyLollipops() {
		// 13 levels at 3 each make 39, one short of 40.
		for (int level = 1; level <= 13; level++)
			LevelsMenuScene.saveData(11, level, 3);
		SubMenuScene worlds = toWorldSelect();
		game.tapItem("nextCall");
		game.waitSeconds(1);
		tapWorld();
		// The tap leaves the same world select in place, and the unlock key stays 0.
		assertEquals(game.screen(), worlds, game.layer(SubMenuScene.class));
		assertEquals(0, LevelsMenuScene.loadPlist(-1, 0));
	}

	@Test
	public void fortyLollipopsUnlockTheSecondWorldWhichThenOpens() {
		for (int level = 1; level <= 13; level++)
			LevelsMenuScene.saveData(11, level, 3);
		// One more under key 13 makes 40.
		LevelsMenuScene.saveData(13, 1, 1);
		toWorldSelect();
		game.tapItem("nextCall");
		game.waitSeconds(1);
		// Written by showing the page, before the world is tapped.
		assertEquals(1, LevelsMenuScene.loadPlist(-1, 0));
		tapWorld();
		assertNotNull(game.screen(), game.layer(LevelsMenuScene.class));
		// The first level button starts level 1 of world 2.
		game.tapItem("buttonCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.game());
		assertEquals(2, game.game().worldNumber);
		assertEquals(1, game.game().levelNumber);
	}

	@Test
	public void backButtonAndKeyReturnToTheMainMenu() {
		toWorldSelect();
		game.tapItem("backCallback");
		game.waitSeconds(1);
		assertNotNull(game.layer(MenuScene.class));
		game.tapItem("play");
		game.waitSeconds(1);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(MenuScene.class));
	}
}
