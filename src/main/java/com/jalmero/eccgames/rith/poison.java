package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Bodies placed below the play area move further down and those above height 10 move further up.
 */
public class poison extends BadGuy {

	public poison(Body body, GameNode game) {
		super(body, game);
		
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_IGNORE;
		isTouchable_ = false;
		
		// On taller screens, push objects that start below or above the
		// play area further out by the extra resolution offset so they
		// keep clear of the visible area.
		if (GameConstants.resolutionOffset.y > 0){
			
			Vector2 pos = body.getPosition();
			
			if (pos.y < 0){
				// Uses the same factor of 40 that trigger uses to turn physics units into pixels,
				// applied here in reverse. For example, an offset of 80 gives 2 units.
				pos.y -= GameConstants.resolutionOffset.y / GameConstants.kPhysicsPTMRatio;
			} else if (pos.y > 10.0f){
				pos.y += GameConstants.resolutionOffset.y / GameConstants.kPhysicsPTMRatio;
			}
			
			// Editing the vector alone does not move the body, so setTransform applies the new
			// position and keeps the current angle.
			body.setTransform(pos, body.getAngle());

		}

	}
}
