/*
 * Fires a small dynamic physics body sideways from a shooter's centre and removes it after a short
 * burst animation. initWithBody builds and places the body, and the constructor gives it its
 * sprite and velocity and schedules update. The bullet bursts once 1.5 s of playing time have
 * passed, or on touching the hero. dead_ ensures the burst, and the hero's pain reaction, happen
 * once.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Allienbullet extends BodyNode implements BodyNodeBulletProtocol {
	
	public static Allienbullet initWithBody(Body body, GameNode game, int direction) {
		BodyDef bodyDef_ = new BodyDef();
		// Starts 0.5 world units left (direction -1) or right (direction 1) of the shooter's
		// centre, outside the shooter.
		Vector2 position_tmp = body.getWorldCenter().add(new Vector2(0.5f*direction, 0f));
		bodyDef_.position.x = position_tmp.x;
		bodyDef_.position.y = position_tmp.y;

		bodyDef_.type = BodyDef.BodyType.DynamicBody;
		
		Body bodyN_ = game.world_.createBody(bodyDef_);

		// Define a circle shape and dynamic fixture for our circular body and
		// attach to body
		CircleShape shape_ = new CircleShape();
		shape_.setRadius(0.25f);
		
		FixtureDef fd = new FixtureDef();
		fd.shape = shape_;

		fd.friction = 0.0f;
		fd.density = 10.0f;
		fd.restitution = 0.1f;
		bodyN_.createFixture(fd);
		
		bodyN_.setType(BodyDef.BodyType.DynamicBody);
		
		// Returns the node wrapping the new body; the caller must still add it to the game.
		return new Allienbullet(bodyN_, game, direction);
	}
	
	/**
	 * Set when bursting begins; keeps the timeout and a hero touch from starting a second burst.
	 */
	boolean dead_;
	float elapsedTime_;
	
	// загружается при добавлении ядра в программу
	public Allienbullet(Body body, GameNode game, int direction) {
		super(body, game);
		setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("babelek.png"));
		setScale(1.0f / game.GLOBALSCALE);
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;
		dead_ = false;
		// Example: direction -1 gives velocity (-10, 1), moving left with a slight upward push
		// while gravity acts on it.
		body_.setLinearVelocity(new Vector2(10*direction,1f));
		
		elapsedTime_ = 0f;
		
		schedule("update");
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		SimpleAudioEngine.sharedEngine().playEffect("humanoid_shoot_bubble_1.wav");
	}
	
	@Override
	public void setParameters(HashMap<String, String> data) {
		
		super.setParameters(data);
		
	}
	
	public void update (float dt) {
		
		// in game state 2 the bullet bursts once it is older than 1.5 s
		if(game_.gameState_ == GameNode.kGameStatePlaying) {
			// Time only advances in the playing state, so a paused game doesn't use up the
			// bullet's 1.5 s.
			elapsedTime_ += dt;
			if(elapsedTime_ > 1.5f && !dead_) {
				blowAnim();
				dead_ = true;
			}
		}
	}
	
	public void blowAnim() {
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
		String file;
		
		for (int i = 1; i <= 3; ++i) {
			file = String.format("babelek_peka_000%d.png", i);
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName(file));
		}

		// Three frames at 0.05 s give a burst of 0.15 s before removeBullet drops the body.
		CCAnimation blowAnim_ = CCAnimation.animation("blowAnim", 0.05f, animFrames);
		
		CCCallFunc callBlowCcb = CCCallFunc.action(this, "removeBullet");
		runAction(CCSequence.actions(CCAnimate.action(blowAnim_,false), callBlowCcb));
		
	}
	
	public void removeBullet() {
		game_.removeB2Body(body_);
	}
	
	@Override
    public void touchedByHero() {
		if(!dead_){
			blowAnim();
		((Heroround)game_.hero_).changeFacePain();
		dead_ = true;
		}
    }
	
	@Override
    public void touchedByBullet(Object objectPointer) {
		// A bullet hit removes the body at once, skipping the burst animation.
		game_.removeB2Body(body_);
    }
}
