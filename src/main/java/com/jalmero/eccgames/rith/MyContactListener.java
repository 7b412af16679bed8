package com.jalmero.eccgames.rith;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Hands the world's contacts on to the BodyNodes of both bodies, each as its reportContacts_ asks.
 */
public class MyContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		BodyNode a = reporting(contact.getFixtureA(), BodyNode.BN_CONTACT_BEGIN);
		if (a != null)
			a.beginContact(contact);
		BodyNode b = reporting(contact.getFixtureB(), BodyNode.BN_CONTACT_BEGIN);
		if (b != null)
			b.beginContact(contact);
	}

	@Override
	public void endContact(Contact contact) {
		BodyNode a = reporting(contact.getFixtureA(), BodyNode.BN_CONTACT_END);
		if (a != null)
			a.endContact(contact);
		BodyNode b = reporting(contact.getFixtureB(), BodyNode.BN_CONTACT_END);
		if (b != null)
			b.endContact(contact);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	/**
	 * Nodes get the largest normal impulse of the contact's points.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		float[] normals = impulse.getNormalImpulses();
		float maxImpulse = 0;
		for (int i = 0; i < impulse.getCount(); i++)
			maxImpulse = Math.max(maxImpulse, normals[i]);

		BodyNode a = reporting(contact.getFixtureA(), BodyNode.BN_CONTACT_POSTSOLVE);
		if (a != null)
			a.postSolveContact(contact, maxImpulse);
		BodyNode b = reporting(contact.getFixtureB(), BodyNode.BN_CONTACT_POSTSOLVE);
		if (b != null)
			b.postSolveContact(contact, maxImpulse);
	}

	/**
	 * The fixture's node when it is a BodyNode whose body is still set and that asks for the event.
	 */
	private static BodyNode reporting(Fixture fixture, int event) {
		Object data = fixture.getBody().getUserData();
		if (data instanceof BodyNode) {
			BodyNode node = (BodyNode) data;
			if (node.body_ != null && (node.reportContacts_ & event) != 0)
				return node;
		}
		return null;
	}
}
