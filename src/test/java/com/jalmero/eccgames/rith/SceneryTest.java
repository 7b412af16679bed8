/*
 * Plays first-world levels in touch mode and watches scene objects change over simulated time. The
 * checks cover the wind's push on the hero, decorations swaying, a mirrored cloud, a fly closing
 * in and the ambient loop starting after the opening pan. The waits are bounded, so each check
 * fails rather than hangs when the effect never comes.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.List;
import java.util.Random;

import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wind, decorations, the fly and ambient sound. */
@RunWith(RobolectricTestRunner.class)
public class SceneryTest {
	GameDriver game = new GameDriver();

	@Before
	public void touchControl() {
		// Touch mode, so holding the right side rolls the hero right; this static field is not
		// reset in close.
		HUD.controlSetting = 1;
	}

	@After
	public void close() {
		game.close();
	}

	@Test
	public void windPushesTheHeroAlong() {
		GameNode level = game.play(1, 6);
		game.hold(300, 240, 1);
		Body hero = level.hero_.body_;
		// x speed in m/s after one second of rolling, before the wind.
		float speed = hero.getLinearVelocity().x;
		// the wind blows from x 358 to 558 points
		game.waitUntil(() -> hero.getPosition().x * 40 > 600, 8);
		// The wind must add more than 1.5 m/s.
		assertTrue(speed + " to " + hero.getLinearVelocity().x, hero.getLinearVelocity().x > speed + 1.5f);
	}

	/** 1-2: a flower (grassparticle2) and a flipped tree (grassparticle5) behind the sprites. */
	@Test
	public void decorationsSwayWhenTheHeroRollsThrough() {
		LevelsStarter level = (LevelsStarter) game.play(1, 2);
		List<decoration> decorations = game.objects(decoration.class);
		decoration tree = decorations.stream().filter(d -> d.bouncingType == d.tree).findFirst().get();
		// A negative x scale is the flip.
		assertTrue(tree.getScaleX() < 0);
		assertSame(level.decoration2BatchNode_, tree.getParent());
		// Holds the right side for up to 8 seconds until every decoration has turned away from
		// rotation 0.
		game.holdUntil(300, () -> decorations.stream().allMatch(d -> d.getRotation() != 0), 8);
	}

	/** A cloud drawn mirrored (the random generator's odd answer) keeps its size. */
	@Test
	public void aMirroredCloudKeepsItsSize() {
		LevelsStarter level = (LevelsStarter) game.play(1, 2);
		// Every random draw returns 1, the odd answer, so the next cloud is mirrored.
		level.randomGenerator = new Random() {
			@Override
			public int nextInt(int bound) {
				return 1;
			}
		};
		int clouds = level.cloudBatchNode_.getChildren().size();
		// Waits up to 11 seconds for a new cloud; it is appended, so it sits at index clouds.
		game.waitUntil(() -> level.cloudBatchNode_.getChildren().size() > clouds, 11);
		// Exactly -1: mirrored at full size, not shrunk.
		assertEquals(-1, level.cloudBatchNode_.getChildren().get(clouds).getScaleX(), 0);
	}

	@Test
	public void aFlyDriftsTowardsTheHero() {
		GameNode level = game.play(1, 5);
		fly fly = game.objects(fly.class).get(0);
		float distance = CGPoint.ccpDistance(fly.getPosition(), level.hero_.getPosition());
		game.waitSeconds(3);
		// The fly must come more than 60 points closer within 3 seconds.
		assertTrue(game.screen(), CGPoint.ccpDistance(fly.getPosition(), level.hero_.getPosition()) < distance - 60);
	}

	@Test
	public void anAmbientSoundStartsWithThePlay() {
		game.playLevel(1, 9);
		game.waitSeconds(1);
		assertFalse("not in the opening pan", GameDriver.played("rolling_blades_v2"));
		game.waitForPlay();
		// A tenth of a second after play begins, the sound must be logged.
		game.waitSeconds(0.1f);
		assertTrue(GameDriver.played("rolling_blades_v2"));
	}
}
