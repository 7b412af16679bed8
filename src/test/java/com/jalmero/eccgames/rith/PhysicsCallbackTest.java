/*
 * Passes physicsCallbackWithBody comma-separated key=value strings, where objectParams holds
 * semicolon-separated name:value pairs. It then reads back the body's user data, which is either
 * the node the callback built or null.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameNode.physicsCallbackWithBody's rules, on a running level: which class, which parameters. */
@RunWith(RobolectricTestRunner.class)
public class PhysicsCallbackTest {
	GameDriver game = new GameDriver();
	GameNode level;

	@Before
	public void toTheLevel() {
		game.play(1, 2);
		level = game.game();
	}

	@After
	public void close() {
		game.close();
	}

	/** A new body, as the level's parser hands it over, and what the callback made of it. */
	private Object node(String attribs) {
		// Builds a static body with one 1 by 1 box fixture of density 0. The shape can be disposed
		// once the fixture exists, because libGDX's Box2D copies it into the fixture.
		Body body = level.world_.createBody(new BodyDef());
		PolygonShape box = new PolygonShape();
		box.setAsBox(0.5f, 0.5f);
		body.createFixture(box, 0);
		box.dispose();
		level.physicsCallbackWithBody(body, attribs);
		return body.getUserData();
	}

	@Test
	public void theClassIsTakenAsWrittenOrWithItsFirstLetterSwapped() {
		assertTrue(node("object=star") instanceof star);
		assertTrue(node("object=Star") instanceof star);
		Spinner spinner = (Spinner) node("object=spinner,objectParams=speed:2");
		assertEquals("the retried class gets the parameters", 2, spinner.speed_, 0);
		assertNotNull("added to the level", spinner.getParent());
		// An unknown class name and a null string both leave the body with no user data.
		assertNull(node("object=Nothing"));
		assertNull(node(null));
	}

	@Test
	public void keysAreCaseFreeAndParametersFollowTheObject() {
		trigger t = (trigger) node("OBJECT=trigger,ObjectParams=text_id:7;delay:0.5;object_id:9");
		assertEquals(7, t.textId);
		assertEquals(0.5f, t.delayTime, 0);
		assertEquals(9, t.objectId_);
		t = (trigger) node("objectParams=text_id:7,colour=red,object=trigger");
		// Parameters written before object= are not applied, so textId stays 0.
		assertEquals("parameters before the object reach no node", 0, t.textId);
	}
}
