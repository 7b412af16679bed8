/*
 * Drives level 1-2 from the main menu to its summary, seeding the saved lollipop counter at key
 * (-2, 0) before each finish so the run's pickups either stay under 40 or cross it. The rate-us
 * dialog's three answers are checked through the flag at (-5, -1) and the intents the driver
 * records. Positive stores 1 and opens the store page, negative leaves 0 so the next crossing asks
 * again, and neutral stores 1 without an intent, after which no dialog comes.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.velteno.rollinthehole.android.row.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate-us dialog, offered when a finished level takes the lollipops collected past a multiple of 40. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
	GameDriver game = new GameDriver();

	@Before
	public void toLevelOneTwo() {
		HUD.controlSetting = 1; // touch: the hero rolls toward the side held
		// Five simulated seconds carry the start past the intro into the main menu, where the
		// "play" item exists.
		game.waitSeconds(5);
		// Saved before the level select is built, so its level 2 of the first world can be tapped.
		LevelsMenuScene.saveData(0, 1, 1);
		game.tapItem("play");
		game.waitSeconds(1);
		game.tap(160, 235); // the first world
		game.waitSeconds(1);
		game.tap(127, 340); // its level 2
		game.waitSeconds(1);
	}

	@After
	public void close() {
		// HUD.controlSetting is static, so it is put back to 0 here or the next test would start
		// in touch mode.
		HUD.controlSetting = 0;
		game.close();
	}

	/** Rolls right into the hole, collecting the lollipops on the way, until the summary shows. */
	private void finishLevel(int lollipopsBefore) {
		// Overwrites the lollipop counter so this finish starts from the given total; from 39, any
		// lollipop picked up in the level crosses 40.
		LevelsMenuScene.saveData(-2, 0, lollipopsBefore);
		// Holds the right side for one second at a time, at most 20 times, until the summary's
		// menu button appears.
		for (int i = 0; i < 20 && game.item("levelsMenuCall") == null; i++)
			game.hold(300, 235, 1);
		// game.screen() is the failure message, so a run that never reached the summary shows what
		// was on screen.
		assertNotNull(game.screen(), game.item("levelsMenuCall"));
	}

	private void replay() {
		game.tapItem("buttonRestartMenu");
		game.waitSeconds(2);
		// The summary's button gone means the level restarted.
		assertNull(game.screen(), game.item("levelsMenuCall"));
	}

	private void assertRateUsShown() {
		assertNotNull(game.screen(), game.shownDialog());
		assertEquals(game.activity.getString(R.string.dialog_rate_us_msg),
				((TextView) game.shownDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void offeredPastFortyLollipopsAndYesOpensTheStore() {
		finishLevel(0);
		// Starting from 0, the level's own lollipops stay under 40, so no dialog is shown.
		assertNull(game.screen(), game.shownDialog());
		replay();
		finishLevel(39);
		assertRateUsShown();
		game.dialog("positive");
		// Positive sets the flag to 1 and records one store intent for this package.
		assertEquals(1, LevelsMenuScene.loadPlist(-5, -1));
		Intent store = game.intents().get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.jalmero.eccgames.rith", store.getDataString());
	}

	@Test
	public void laterAsksAgainAndDontAskStopsIt() {
		finishLevel(39);
		assertRateUsShown();
		game.dialog("negative");
		// Negative leaves the flag at 0, so the next crossing asks again.
		assertEquals(0, LevelsMenuScene.loadPlist(-5, -1));
		replay();
		finishLevel(39);
		assertRateUsShown();
		game.dialog("neutral");
		assertEquals(1, LevelsMenuScene.loadPlist(-5, -1));
		// Neutral sets the flag like positive but opens nothing.
		assertEquals(0, game.intents().size());
		replay();
		finishLevel(39);
		// With the flag at 1 the crossing passes without a dialog.
		assertNull(game.screen(), game.shownDialog());
	}
}
