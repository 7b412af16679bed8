/*
 * Shows an empty.png frame for a platform body in the bottom platforms layer, reporting no
 * contacts and with isTouchable_ off. Parameters and hero touches go straight to PlatformNode.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.HashMap;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class platform extends PlatformNode
{
	public platform(Body body, GameNode game) {
		super(body, game);
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_PLATFORMS_PNG; // IN BOTTOM NODE
		isTouchable_ = false;
		// Same anchor as movingplatform.
		setAnchorPoint(0.25f, 0.75f);
		CCSpriteFrame spriteFrame;
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		spriteFrame = frameCache.spriteFrameByName("empty.png");
		setDisplayFrame(spriteFrame);
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
	}
	
	@Override
	public void touchedByHero() {
		super.touchedByHero();
	}
}
