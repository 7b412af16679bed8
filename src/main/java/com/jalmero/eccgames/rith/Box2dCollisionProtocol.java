package com.jalmero.eccgames.rith;

import com.badlogic.gdx.physics.box2d.Contact;

/**
 * Contact callbacks forwarded to nodes; BodyNode implements them all as no-ops.
 */
public interface Box2dCollisionProtocol {
    
    /**
     * Called when two fixtures begin to touch.
     * @param contact
     */
    public void beginContact(Contact contact);

    /**
     * Called when two fixtures cease to touch.
     * @param contact
     */
    public void endContact(Contact contact);

    /**
     * Called after a contact has been solved, with the impulse applied.
     * 
     * @param contact
     * @param impulse
     */
    public void postSolveContact(Contact contact, float impulse);


}
