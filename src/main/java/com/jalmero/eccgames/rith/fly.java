/*
 * Places a small butterfly that loops a wing animation and drifts toward the hero. The constructor
 * swaps the body's fixtures for one tiny sensor square and makes the body kinematic, so it moves
 * only by the velocity it is given. onEnter sends it up and to the left and schedules updateFly
 * once a second. Each tick re-aims the velocity at the hero with a random speed and mirrors the
 * sprite to face the way it travels.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class fly extends BodyNode
{
	public fly(Body body, GameNode game) {
		super(body, game);
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG; // IN MAIN NODE
		isTouchable_ = false;
		// Existing fixtures are removed, so only the 0.025 by 0.025 sensor square below remains;
		// it overlaps bodies without pushing them.
		destroyAllFixturesFromBody(body);
		FixtureDef fd = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		final float hw = 0.0125f, hh = 0.0125f;
		Vector2[] vecs = {new Vector2(-hw,-hh),new Vector2(hw,-hh), new Vector2(hw, hh), new Vector2(-hw, hh)};
		shape.set(vecs);
		fd.isSensor = true;
		body.setFixedRotation(true);
		fd.shape = shape;
		body.createFixture(fd);
		body.setType(BodyDef.BodyType.KinematicBody);
		body.setUserData(this);
		setScale(1.0f/game.GLOBALSCALE);
		CCSpriteFrame sprite;
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		sprite = frameCache.spriteFrameByName("motylek_01.png");
		setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
		setDisplayFrame(sprite);
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		sprite = frameCache.spriteFrameByName("motylek_01.png");
		frames.add(sprite);
		sprite = frameCache.spriteFrameByName("motylek_02.png");
		frames.add(sprite);
		sprite = frameCache.spriteFrameByName("motylek_03.png");
		frames.add(sprite);
		sprite = frameCache.spriteFrameByName("motylek_02.png");
		frames.add(sprite);
		// Frames 01, 02, 03, 02 at 0.06 s each make a 0.24 s back-and-forth flap, repeated
		// forever.
		CCAnimate anim = CCAnimate.action(CCAnimation.animation("fly_motylek", 0.06f, frames), false);
		runAction(CCRepeatForever.action(anim));
	}
	
	@Override
	public void onEnter(){
		super.onEnter();
		Vector2 startingSpeed = new Vector2(-1,1);
		body_.setType(BodyDef.BodyType.KinematicBody);
		// Heads up and to the left at (-1, 1) until the first updateFly tick one second later.
		body_.setLinearVelocity(startingSpeed);
		this.schedule("updateFly", 1.0F);
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
	}
	
	public void updateFly(float f) {
		Array<Body> bodies = new Array<Body>();
		game_.world_.getBodies(bodies);
		for(Body body : bodies)
		{
			BodyNode node = (BodyNode)body.getUserData();
			if(node instanceof Hero)
			{
				Vector2 tpos = body.getPosition();
				Vector2 currentPosition = body_.getPosition();
				float dist = (float) Math.sqrt(Math.pow(tpos.x-currentPosition.x, 2) + Math.pow(tpos.y-currentPosition.y, 2));
				// Each axis is the unit direction to the hero times its own random factor from 1
				// to 2, so the speed varies and the heading wobbles. Example: hero 3 right and 4
				// up gives distance 5, and a factor of 1.5 on x gives 0.9.
				Vector2 velocity = new Vector2((tpos.x-currentPosition.x)/(dist/(1 + ccMacros.CCRANDOM_0_1())),(tpos.y-currentPosition.y)/(dist/(1 + ccMacros.CCRANDOM_0_1())));
				// Horizontal scale is made negative while heading right and positive otherwise.
				// With several Hero bodies, the last one in the list sets the course.
				if(velocity.x > 0)
				{
					if(getScaleX() > 0)
						setScaleX(getScaleX()*-1);
				}
				else
				{
					if(getScaleX() < 0)
						setScaleX(getScaleX()*-1);
				}
				body_.setType(BodyDef.BodyType.KinematicBody);
				body_.setLinearVelocity(velocity);
			}
		}
	}
	
	@Override
	public void touchedByHero() {
		super.touchedByHero();
	}
}
