/*
 * Plays levels with enemies through GameDriver under Robolectric and checks what each enemy does
 * to the hero, the score, the lives and the sounds. Each test opens its level with play(world,
 * level), which returns once the opening pan is over. It then moves the game on in virtual time
 * with waitUntil, waitSeconds or held touches, which fail with the printed screen when time runs
 * out.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Enemy, Alien and its bullets, Dragon, Spaceship and its beam, and the snowball. */
@RunWith(RobolectricTestRunner.class)
public class EnemyObjectsTest {
	/**
	 * JUnit makes one instance per test method, so each test gets its own activity.
	 */
	GameDriver game = new GameDriver();

	@Before
	public void touchControl() {
		// A static field, so it would carry over between tests; it is set before each one so no
		// test depends on the order they run in.
		HUD.controlSetting = 1;
	}

	@After
	public void close() {
		// Pauses, stops and destroys the activity unless it is already destroyed, so the next test
		// starts without it.
		game.close();
	}

	/** Rolls the hero right with a held touch until it has three pushes' speed (about 1.4 m/s). */
	private void rollSlowly(GameNode level) {
		// Holds at (300, 240) in 0.1 s presses, checking the speed between them, and fails after 2
		// s.
		game.holdUntil(300, () -> level.hero_.body_.getLinearVelocity().x > 1.2f, 2);
	}

	@Test
	public void anEnemyRollsWithItsCryIntoTheHoleAndIsSwallowed() {
		GameNode level = game.play(1, 10);
		Enemy enemy = game.objects(Enemy.class).get(0);
		assertTrue(GameDriver.played("new_malpa_escape"));
		// The enemy's body must be gone within 6 s while the same level keeps its playing state.
		game.waitUntil(() -> enemy.body_ == null, 6);
		assertFalse(enemy.getVisible());
		assertTrue(GameDriver.played("level_complete_hole_v2"));
		assertSame(level, game.game());
		assertEquals(GameNode.kGameStatePlaying, level.gameState_);
	}

	@Test
	public void anAlienShootsABubbleThatBurstsOnTheHero() {
		rollSlowly(game.play(3, 2));
		game.waitUntil(() -> !game.objects(Allienbullet.class).isEmpty(), 8);
		Allienbullet bullet = game.objects(Allienbullet.class).get(0);
		assertTrue(GameDriver.played("humanoid_shoot_bubble_1"));
		// Within 1.4 s the bullet must lose its body and be marked dead_.
		game.waitUntil(() -> bullet.body_ == null, 1.4f);
		assertTrue("burst on the hero, before its time", bullet.dead_);
	}

	@Test
	public void aDragonEatsALollipopInItsWay() {
		GameNode level = game.play(2, 4);
		Dragon dragon = game.objects(Dragon.class).get(0);
		// get() fails the test when no star is above y 300.
		star high = game.objects(star.class).stream().filter(s -> s.getPosition().y > 300).findFirst().get();
		game.waitUntil(() -> high.body_ == null, 10);
		assertTrue(dragon.eatingAnimRunning_);
		assertTrue(GameDriver.played("star"));
		assertEquals(0, level.score_);
	}

	@Test
	public void aDragonLevelRestartsAndIsLeft() {
		GameNode level = game.play(3, 4);
		game.waitSeconds(1);
		game.tapItem("buttonRestart");
		game.waitSeconds(1);
		// Restarting puts a new GameNode in place of the old one.
		assertNotSame(level, game.game());
		assertEquals(game.screen(), GameNode.kGameStatePlaying, game.game().gameState_);
		assertFalse(game.objects(Dragon.class).isEmpty());
		game.tapItem("buttonMenu");
		game.waitSeconds(0.5f);
		game.tapItem("levelsMenuCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(LevelsMenuScene.class));
	}

	@Test
	public void aSpaceshipsBeamSucksTheHeroUpAndTakesTheLife() {
		GameNode level = game.play(3, 3);
		Spaceship ship = game.objects(Spaceship.class).get(0);
		float x = ship.body_.getPosition().x;
		rollSlowly(level);
		game.waitUntil(() -> GameDriver.played("ufo_beam_suck"), 12);
		// The ship must have moved more than 0.5 from its starting x.
		assertNotEquals(x, ship.body_.getPosition().x, 0.5f);
		assertTrue("stops", ship.locked_);
		game.waitSeconds(0.6f);
		assertEquals("drawn to the ship", ship.body_.getPosition().x, level.hero_.body_.getPosition().x, 0.2f);
		game.waitUntil(() -> level.lives_ == 0, 0.5f);
	}

	@Test
	public void aSpaceshipSlowsDownBeforeItTurnsBack() {
		game.play(3, 3);
		Spaceship ship = game.objects(Spaceship.class).get(0);
		game.waitUntil(() -> ship.body_.getLinearVelocity().x < 0, 8);
		// With velocity_.x at 2, the first negative x velocity must still be above -1.8.
		assertTrue("turns gradually", ship.body_.getLinearVelocity().x > -0.9f * ship.velocity_.x);
	}

	@Test
	public void aSnowballRolledIntoThePoisonIsRemovedWhilePlaying() {
		GameNode level = game.play(2, 2);
		snowball ball = game.objects(snowball.class).get(0);
		// Holds a touch at (20, 240) for 0.5 s while the game goes on.
		game.hold(20, 240, 0.5f);
		game.waitUntil(() -> ball.body_ == null, 4);
		assertSame(level, game.game());
		// A world_ that is still set shows the level was not torn down.
		assertNotNull("the level goes on", level.world_);
	}
}
