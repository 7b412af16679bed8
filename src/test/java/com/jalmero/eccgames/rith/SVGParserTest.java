/*
 * Parses shipped level files into a real Box2D world with fixed settings and checks the results in
 * metres: 40 points a metre, y flipped to point up, and defaults for density, friction,
 * restitution and gravity. Bodies the parser hands to the callback are recorded in order, with
 * their names, in bodies and names. bodyAt finds any body in the world by position, including
 * those never passed to the callback. The world and GameConfiguration's shared instance keep their
 * state between parses within one test.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.jalmero.eccgames.svgparser.SVGParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level parser on the shipped level files. */
@RunWith(RobolectricTestRunner.class)
public class SVGParserTest {
	GameDriver game = new GameDriver();
	/**
	 * This starting gravity is replaced by each parse, as the gravity asserts show.
	 */
	World world = new World(new Vector2(0, -10), true);
	List<String> names = new ArrayList<String>();
	List<Body> bodies = new ArrayList<Body>();

	@After
	public void close() {
		world.dispose();
		game.close();
	}

	private void parse(String level) {
		SVGParser.SVGParserSettings s = new SVGParser.SVGParserSettings();
		// Fixtures without values of their own get these three, as the platform's fixture checks.
		s.defaultDensity = 0.5f;
		s.defaultFriction = 0.3f;
		s.defaultRestitution = 0.1f;
		// 40 points per metre: every expected value below is a file coordinate divided by 40.
		s.PTMratio = 40;
		// Gravity for a level file that gives none; level0_0 takes this, level3_6 gives its own.
		s.defaultGravity = org.cocos2d.types.CGPoint.ccp(1, -7);
		// Each Bezier curve becomes 4 straight segments, so a single cubic gives 5 chain vertices.
		s.bezierSegments = 4;
		SVGParser.parser(level, world, s, (body, name) -> {
			// Runs for each object the parser reports; every one must already carry at least one
			// fixture.
			assertTrue(name + " comes with its fixtures", body.getFixtureList().size > 0);
			bodies.add(body);
			names.add(name);
		});
	}

	private Body bodyAt(float x, float y) {
		Array<Body> all = new Array<Body>();
		world.getBodies(all);
		for (Body b : all)
			if (b.getPosition().epsilonEquals(x, y, 1e-4f))
				return b;
		throw new AssertionError("no body at " + x + "," + y);
	}

	private static void assertPoint(float x, float y, Vector2 v) {
		// The 1e-3 m tolerance absorbs float error from the y flip and the division by 40.
		assertTrue("(" + x + "," + y + ") is " + v, v.epsilonEquals(x, y, 1e-3f));
	}

	@Test
	public void cameraAndGravityAreGivenOrDefault() {
		parse("level3_6.svg");
		// Shared instance: the second parse below overwrites the same fields.
		GameConfiguration c = GameConfiguration.sharedConfiguration();
		assertEquals(1024, c.cameraFollow.size.width, 0);
		assertEquals(600, c.cameraFollow.size.height, 0);
		assertEquals(0, c.cameraFollow.origin.x, 0);
		assertPoint(904, 112, new Vector2(c.cameraStart.x, c.cameraStart.y));
		assertPoint(0, -6, new Vector2(c.gravity.x, c.gravity.y));
		assertPoint(0, -6, world.getGravity());

		// Same world again; this file gives no gravity, so the default (1, -7) replaces (0, -6) in
		// both the configuration and the world.
		parse("level0_0.svg");
		assertEquals(480, c.cameraFollow.size.width, 0);
		assertEquals(1400, c.cameraFollow.size.height, 0);
		assertPoint(0, 0, new Vector2(c.cameraStart.x, c.cameraStart.y));
		assertPoint(1, -7, new Vector2(c.gravity.x, c.gravity.y));
		assertPoint(1, -7, world.getGravity());
	}

	@Test
	public void objectsGoToTheCallbackAndTheOtherShapesStay() {
		parse("level0_0.svg");
		// 8 named objects reach the callback; the other 8 of the world's 16 bodies are plain
		// shapes that stay in the world.
		assertEquals(8, names.size());
		assertEquals("object=Heroround", names.get(0));
		assertEquals("object=trigger,objectParams=text_id:18", names.get(1));
		assertEquals("object=princessbox", names.get(7));
		assertEquals(16, world.getBodyCount());
	}

	@Test
	public void rectsAndCirclesInMetresWithYUp() {
		parse("level1_1.svg");
		// rect x=0 y=520 width=1024 height=40 in a 600 high level
		Body platform = bodies.get(1);
		// (0, (600 - 520) / 40) = (0, 2); the body sits at the rect's top-left corner, so its box
		// runs 1 m down (40 / 40) and 25.6 m right (1024 / 40).
		assertPoint(0, 2, platform.getPosition());
		Fixture box = platform.getFixtureList().first();
		Vector2 v = new Vector2();
		((PolygonShape) box.getShape()).getVertex(0, v);
		assertPoint(0, -1, v);
		((PolygonShape) box.getShape()).getVertex(2, v);
		assertPoint(25.6f, 0, v);
		assertEquals(BodyType.StaticBody, platform.getType());
		// Equal to the defaults set in parse.
		assertEquals(0.5f, box.getDensity(), 0);
		assertEquals(0.3f, box.getFriction(), 0);
		assertEquals(0.1f, box.getRestitution(), 0);
		assertFalse(box.isSensor());
		assertTrue(bodies.get(2).getFixtureList().first().isSensor());
		// circle cx=100 cy=488 r=32 type=dynamic
		Body hero = bodies.get(0);
		// (100 / 40, (600 - 488) / 40) = (2.5, 2.8), and the radius is 32 / 40 = 0.8.
		assertPoint(2.5f, 2.8f, hero.getPosition());
		assertEquals(0.8f, ((CircleShape) hero.getFixtureList().first().getShape()).getRadius(), 1e-5f);
		assertEquals(BodyType.DynamicBody, hero.getType());
	}

	@Test
	public void closedPathsArePolygonsAndOpenCurvesChains() {
		parse("level0_0.svg");
		// M 20 140 L 360 200 L 360 220 L 20 160 Z: origin at its first point
		PolygonShape ramp = (PolygonShape) bodyAt(0.5f, 31.5f).getFixtureList().first().getShape();
		// The body sits at the first point, (20 / 40, (1400 - 140) / 40) = (0.5, 31.5) in this
		// 1400-high level; each corner is relative to it, e.g. (360, 200) gives ((360 - 20) / 40,
		// -(200 - 140) / 40) = (8.5, -1.5).
		assertEquals(4, ramp.getVertexCount());
		List<String> corners = new ArrayList<String>();
		Vector2 v = new Vector2();
		for (int i = 0; i < 4; i++) {
			ramp.getVertex(i, v);
			// Rounded to one decimal so float error cannot break the string match; containsAll
			// leaves the vertex order unchecked.
			corners.add(Math.round(v.x * 10) / 10f + "," + Math.round(v.y * 10) / 10f);
		}
		assertTrue(corners.toString(), corners.containsAll(List.of("0.0,0.0", "8.5,-1.5", "8.5,-2.0", "0.0,-0.5")));
		// M 20 1200 C 20 1380 460 1380 460 1200 friction=0.6, in 4 segments
		Fixture bowl = bodyAt(0.5f, 5).getFixtureList().first();
		ChainShape chain = (ChainShape) bowl.getShape();
		// An open path gives an unlooped chain.
		assertFalse(chain.isLooped());
		assertEquals(5, chain.getVertexCount());
		chain.getVertex(2, v);
		// Vertex 2 is t = 0.5: x = (20 + 3*20 + 3*460 + 460) / 8 = 240 and y = (1200 + 3*1380 +
		// 3*1380 + 1200) / 8 = 1335, so relative to (20, 1200) it is (220 / 40, -135 / 40) = (5.5,
		// -3.375).
		assertPoint(5.5f, -3.375f, v);
		chain.getVertex(4, v);
		// The end point (460, 1200) lies 440 points right at the same height: (11, 0).
		assertPoint(11, 0, v);
		// The path's own friction wins over the default 0.3.
		assertEquals(0.6f, bowl.getFriction(), 0);
	}
}
