/*
 * Turns a level body into an invisible goal. The constructor replaces its fixtures with one sensor
 * circle of radius 0.5 and makes the body dynamic. touchedByHero plays the exit sound and passes
 * the body's position, in pixels, to game_.almostOver.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Princess extends BodyNode
{
	public Princess(Body body, GameNode game)
	{
		super(body, game);
		
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png");
		setDisplayFrame(frame);
		
		this.reportContacts_ = BodyNode.BN_CONTACT_NONE;
		this.preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		this.isTouchable_ = false;
		
		// Old fixtures are removed first so the sensor is the only shape left. A sensor reports
		// overlap without any collision response.
		destroyAllFixturesFromBody(body);

		FixtureDef fd = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.5f);
		fd.shape = shape;
		fd.isSensor = true;
		body.createFixture(fd);		
		
		body.setType(BodyDef.BodyType.DynamicBody);
	}
	public void touchedByHero() {
		game_.hero_.playSound(Hero.sounds.Exit);
		Vector2 position = body_.getPosition();
		CGPoint pos = CGPoint.ccp(position.x * GameConstants.kPhysicsPTMRatio, position.y * GameConstants.kPhysicsPTMRatio);
		game_.almostOver(pos);
	}
	/**
	 * Deliberately empty, so enemies touching the goal have no effect.
	 */
	public void touchedByEnemy() {}
}
