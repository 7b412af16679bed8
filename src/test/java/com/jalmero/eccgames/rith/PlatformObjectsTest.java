/*
 * Each test plays one level under touch control and finds its objects with game.objects. It holds
 * right or left through holdUntil until a Button is pressed or the life is lost. It then checks
 * body positions, angles, gravity, labels or the sounds GameDriver.played reports.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Platforms and their materials, spikes, the moving, swinging and spinning platforms, Buttons and triggers. */
@RunWith(RobolectricTestRunner.class)
public class PlatformObjectsTest {
	GameDriver game = new GameDriver();

	@Before
	public void touchControl() {
		HUD.controlSetting = 1;
	}

	@After
	public void close() {
		game.close();
	}

	@Test
	public void aGravityButtonTurnsGravityUpAndTheCeilingsMaterialGivesTheBounceSound() {
		String[] sounds = { "bez_odbicia", "zwykle_odbicie" };
		int[] levels = { 1, 12 }; // star_hard and star_normal ceilings
		for (int i = 0; i < 2; i++) {
			String sound = sounds[i];
			GameNode level = game.play(3, levels[i]);
			Button button = game.objects(Button.class).get(0);
			game.holdUntil(300, () -> !button.enabled, 6);
			assertTrue(GameDriver.played("gravity_change"));
			// After the button is pressed, gravity points up with y exactly 10.
			assertEquals(10, level.world_.getGravity().y, 0);
			ShadowLog.clear();
			game.waitUntil(() -> GameDriver.played(sound), 2);
		}
	}

	@Test
	public void spikesTakeTheLifeWithAnInjurySound() {
		GameNode level = game.play(1, 4); // spikes just behind the hero
		// A hold at x 20 rolls the hero back into the spikes, and the wait ends once no lives
		// remain.
		game.holdUntil(20, () -> level.lives_ == 0, 3);
		assertTrue(GameDriver.played("player_injury_04"));
	}

	@Test
	public void aMovePlatformButtonUnlocksItsPlatformWhichThenGoesToAndFro() {
		game.play(1, 7);
		Body platform = game.objects(movingplatform.class).get(0).body_;
		float x = platform.getPosition().x;
		game.waitSeconds(1);
		assertEquals("locked", x, platform.getPosition().x, 0);
		Button button = game.objects(Button.class).get(0);
		game.holdUntil(300, () -> !button.enabled, 6);
		game.waitSeconds(3.5f);
		float far = platform.getPosition().x;
		// After 3.5 s the platform must be more than 3 body units right of where it started. After
		// 2.5 s more it must be back by more than 1.
		assertTrue(far > x + 3);
		game.waitSeconds(2.5f);
		assertTrue("comes back", platform.getPosition().x < far - 1);
	}

	@Test
	public void aSwingingPlatformSwingsBothWaysWithItsSound() {
		game.play(1, 8);
		Body platform = game.objects(Swingingplatform.class).get(0).body_;
		// min and max both start at 0, so the angle has to pass 0.1 rad on each side within 60
		// samples of 0.05 s, three seconds in all.
		float min = 0, max = 0;
		for (int i = 0; i < 60; i++) {
			game.waitSeconds(0.05f);
			min = Math.min(min, platform.getAngle());
			max = Math.max(max, platform.getAngle());
		}
		assertTrue(min + " " + max, min < -0.1f && max > 0.1f);
		assertTrue(GameDriver.played("new_zima_kreciola"));
	}

	@Test
	public void aLockedSpinnerTurnsOnlyOnceItsButtonIsTouched() {
		game.play(2, 9);
		Body spinner = game.objects(Spinner.class).get(0).body_;
		game.waitSeconds(1);
		// The locked spinner stays within 0.02 rad of its starting angle.
		assertEquals("locked", 0, spinner.getAngle(), 0.02f);
		Button button = game.objects(Button.class).get(0);
		game.holdUntil(300, () -> !button.enabled, 6);
		game.waitSeconds(2);
		assertTrue("speed -1 turns it clockwise", spinner.getAngle() < -1);
	}

	/** 1-12: trigger 16 locks trigger 8 (text 17), trigger 14 unlocks the one-way lift 2; a plain ledge has no node. */
	@Test
	public void aTriggerLocksAnotherAndAnotherUnlocksTheLiftAfterItsDelay() {
		game.play(1, 12);
		Body lift = game.objects(movingplatform.class).get(0).body_;
		float y = lift.getPosition().y;
		trigger unlocking = game.objects(trigger.class).stream().filter(t -> t.foreginObjectId == 2).findFirst().get();
		game.holdUntil(300, () -> unlocking.triggered_, 10);
		assertFalse("not before its delay", game.labels().contains("Use the switch to slide the spikes!"));
		// The text must appear within 0.6 more seconds of the trigger firing, but not at once.
		game.waitUntil(() -> game.labels().contains("Use the switch to slide the spikes!"), 0.6f);
		assertTrue(game.labels().contains("Don't stop rolling"));
		assertFalse("locked out", game.labels().contains("TRY STARTING AGAIN"));
		game.waitSeconds(3);
		// The test's comment counts 100 points for 2.5 body units, a ratio of 40 to 1. A vertical
		// velocity of 0 shows the lift has stopped rather than heading back.
		assertEquals("up 100 points, once", y + 2.5f, lift.getPosition().y, 0.1f);
		assertEquals(0, lift.getLinearVelocity().y, 0);
	}
}
