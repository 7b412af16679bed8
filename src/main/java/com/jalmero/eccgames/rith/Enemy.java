/*
 * A rolling enemy built from a body, a head and a mirrored bag sprite on an invisible frame, whose
 * body fixtures are replaced with one dynamic circle. Each unpaused update starts a sound once,
 * applies a fixed torque about every 0.2 s to keep the body rolling, and turns the head by the
 * interpolated body angle less a smoothed bag angle. scaleEnemy sends the body toward a point
 * while shrinking it over 0.5 s, then startGame hides the node and has the game remove its body.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Enemy extends BadGuy implements BodyNodeBulletProtocol {
	/**
	 * Smoothed bag rotation in degrees, starting at 0.
	 */
	float rotationOld;
	CCSprite monkeyBody, head, bag;
	/**
	 * The bag starts at BAG_ROTATION-20, which is 45 degrees, and only the constructor sets it, so
	 * rotationOld in update settles toward 45.
	 */
	final float BAG_ROTATION = 65.0f;
	boolean patrolDirectionLeft_;
	boolean patrolActivated_;
	float patrolTime_;
	float patrolDT_;
	float patrolSpeed_;
	float lastTimeForceApplied_;
	float elapsedTime_;
	/**
	 * Stays zero until the escape sound has started, then holds the id that playEffect returned.
	 */
	int soindID;
		
	public Enemy(Body body, GameNode game) {
		super(body, game);
		setScale(1.0f/game.GLOBALSCALE);
		
		float multHd = 1.0f;
		
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("invisible.png");
		setDisplayFrame(frame);
		
		monkeyBody = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("monkey01.png"));
		// On iPad the bag offset doubles from (32, 32) to (64, 64).
		if (game_.IPAD) multHd = 2.0f;
		addChild(monkeyBody, 1);
		
		head = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("monkey02.png"));
		head.setPosition(CGPoint.ccp(-2, 0));
		addChild(head, 1);
		
		bag = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("monkey03.png"));
		bag.setRotation(BAG_ROTATION-20);
		bag.setPosition(CGPoint.ccp(32*multHd, 32*multHd));
		bag.setScaleX(bag.getScaleX()*-1); 
	    // A z of -1 draws the bag behind the head, and as a child of the head it turns with it.
	    head.addChild(bag, -1);
	    
	    
		
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;
		
		// The old fixtures are removed before a single 0.8 radius circle with friction 1 is added,
		// which lets the torque roll the body along surfaces.
		destroyAllFixturesFromBody(body);
		
        FixtureDef fd = new FixtureDef();
		CircleShape shape = new CircleShape();
        shape.setRadius(0.8f);
        fd.friction    = 1.0f;
        fd.density     = 1.0f;
        fd.restitution = 0.0f;
        fd.shape       = shape;
        
        body.createFixture(fd);
        body.setType(BodyDef.BodyType.DynamicBody);
        
        

        patrolActivated_ = true;
        patrolTime_ = 3.0f;        //time between patrol movements
        patrolDT_ = 1.0f;
        patrolSpeed_ = 5.0f;
        lastTimeForceApplied_ = 0.0f;
        elapsedTime_ = 0.0f;
        schedule("update");
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
		patrolTime_ = 2.0f;        //time between patrol movements
        patrolSpeed_ = 10.0f;
        patrolActivated_ = true;
		// The defaults of 2 s and 10 replace the constructor's 3 s and 5. A patrolTime key sets
		// the time and drops the speed to 2 unless patrolSpeed is also given, and patrolSpeed on
		// its own is ignored; non-numeric values throw NumberFormatException.
		String time = params.get("patrolTime");
		String speed = params.get("patrolSpeed");
		if (time != null) {
			patrolTime_ = Float.valueOf(time);
			patrolSpeed_ = 2.0f;
        	if (speed != null) {
        		patrolSpeed_ = Float.valueOf(speed);
        	}
        	
        	patrolActivated_ = true;
		}
    }
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		if (game_.gameState_!=GameNode.kGameStatePaused) {
			// playEffect runs on the first unpaused frame, and its stored id keeps it from
			// starting again.
			if(soindID==0)
				soindID = SimpleAudioEngine.sharedEngine().playEffect("new_malpa_escape.wav");
			elapsedTime_ += dt;
			// push the roll every 0.2 seconds
			if (elapsedTime_ - lastTimeForceApplied_ > 0.2f) {
				Vector2 force = new Vector2(0, 0);
					float rand = 1.0f;
					force.add(1*rand, 0);
				// The force vector reduces to x = 1, so each push is a torque of 9π, about 28.3.
				double torqueScaler = Math.PI*9.0;
				body_.applyTorque((float) (torqueScaler*force.x), true);
				lastTimeForceApplied_ = elapsedTime_;
			}
			
			// Blends the previous and current physics angles by game_.physicState; at 0.25 the
			// result lies a quarter of the way from prevAngle to currentAngle.
			float angle = currentAngle*game_.physicState + prevAngle*(1.0f-game_.physicState);
			float mul = 8.0f;
			float speed = body_.getAngularVelocity()*mul;
			
			// Exponential smoothing keeps 95% of the old value each frame; starting from 0 with a
			// 45 degree bag, it reaches 2.25 after one frame.
			rotationOld = 0.05f*bag.getRotation() + 0.95f*rotationOld;
			
			// Converts radians to degrees and subtracts the smoothed bag angle; a body angle of
			// π/2 with rotationOld at 45 gives 45.
			head.setRotation((float) (180*angle/Math.PI-rotationOld));
		}
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}

	@Override
	public void touchedByHero() {
	}
	
	@Override
	public void touchedByBullet(Object bullet) {
		game_.removeB2Body(body_);
	}
	
	/*
	 * Shrinks the enemy while moving it towards the given position, then removes it.
	 */
	@Override
	public void scaleEnemy(Vector2 position) {
		CCScaleTo fade = CCScaleTo.action(0.5f, 0.01f);
		CCCallFunc c = CCCallFunc.action(this, "startGame");

		Vector2 here = body_.getPosition();
		// Dividing by the 0.5 s scale time makes the body arrive just as the shrink ends; a point
		// 2 m to the right gives 4 m/s.
		Vector2 vec = new Vector2((position.x - here.x) / 0.5f, (position.y - here.y) / 0.5f);
		
		//set velocity
		body_.setType(BodyDef.BodyType.KinematicBody);
		body_.setLinearVelocity(vec);
		
		runAction(CCSequence.actions(fade, c));
	}
	
	/**
	 * Called by name from scaleEnemy's CCCallFunc, so the name must stay; the body is made static
	 * to stop its motion before the game removes it.
	 */
	public void startGame() {
		setVisible(false);
		body_.setType(BodyDef.BodyType.StaticBody);
		game_.removeB2Body(body_);
	}
}
