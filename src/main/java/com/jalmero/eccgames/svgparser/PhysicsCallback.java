/*
 * Callback that receives a Box2D Body together with a name string.
 */
package com.jalmero.eccgames.svgparser;

import com.badlogic.gdx.physics.box2d.Body;

public interface PhysicsCallback
{
	 void physicsCallbackWithBody(
			 Body body, 
			 String name
			 );
}
