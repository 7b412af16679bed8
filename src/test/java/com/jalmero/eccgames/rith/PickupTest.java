/*
 * Plays level 1-5 rolling right and picks two pickups: a star whose respawn time is 3, and the
 * first bonus that is not a star. Both are then sampled every 0.05 s for five seconds.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pickups that come back: a lollipop and a bonus with a respawn time (level 1-5). */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	@Test
	public void aLollipopAndABonusWithARespawnTimeComeBackAfterIt() {
		HUD.controlSetting = 1;
		game.play(1, 5);
		BonusNode lollipop = game.objects(star.class).stream().filter(s -> s.respawnTime_ == 3).findFirst().get();
		BonusNode bonus = game.objects(BonusNode.class).stream().filter(b -> !(b instanceof star)).findFirst().get();
		BonusNode[] pickups = { lollipop, bonus };
		game.hold(300, 240, 1);
		game.waitUntil(() -> !lollipop.getVisible(), 8);
		float[] hidden = new float[2];
		// Each sample that finds a pickup hidden adds 0.05 s, so the sum measures how long it
		// stayed away. The 0.1 tolerance allows two samples either way around its respawn time.
		for (int i = 0; i < 100; i++) {
			game.waitSeconds(0.05f);
			for (int p = 0; p < 2; p++)
				if (!pickups[p].getVisible())
					hidden[p] += 0.05f;
		}
		for (int p = 0; p < 2; p++) {
			assertEquals(pickups[p].respawnTime_, hidden[p], 0.1f);
			assertTrue(pickups[p].getVisible());
			assertSame("a body of its own again", pickups[p], pickups[p].body_.getUserData());
			assertTrue(game.objects(BonusNode.class).contains(pickups[p]));
		}
	}
}
