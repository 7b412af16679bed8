/*
 * Runs a crater enemy whose head periodically peeks out and, while visible, fires at a hero who is
 * close and at about the same height. The update callback drives a shooting timer that starts the
 * look-around animation on the head. That animation flips alienVisible_ on and later calls
 * hideAlien. While visible, update may start one gun sequence, which calls shootBullet and then
 * hides the head again. The body gets a large sensor fixture and a separate solid kinematic body.
 * touchedByBullet removes both of them.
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
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

//класс для монстрика, стреляющего ядрами
public class Alien extends BadGuy implements BodyNodeBulletProtocol {
	
	/**
	 * Each action is built on the first call that needs it and cached, so later calls rerun the
	 * same action object instead of rebuilding frame lists.
	 */
	private CCSequence shootLeft=null;
	private CCSequence shootRight = null;
	private CCSequence lookAround = null;
	private CCAnimate hideAlien = null;

	
	// голова и ствол для поворота
	CCSprite head_;
	CCSprite gun_;
	// the solid kinematic body below the crater, removed with it
	Body bodyN_;
	
	// периодичность стрельбы
	float shootingRate_;
	/**
	 * Seconds counted toward shootingRate_; when it reaches the rate it resets to 0 and a new
	 * look-around starts.
	 */
	float timerDT_;
	/**
	 * Read and then forced back to true by every update, so touchedByHero only suppresses the
	 * update that follows it.
	 */
	boolean shootingActivated_;
	boolean patrolDirectionLeft_;
	// видимость алиена
	boolean alienVisible_;
	// переменная стреляет или нет
	boolean shoot_;
	// id звука
	int soundId_;

	
	public Alien(Body body, GameNode game) {
		super(body, game);

		setScale(1.0f / game.GLOBALSCALE);
		// fill textures
		setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("krater.png"));

		// set up the animated head
		head_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("alien_0001.png"));
		// Anchored at its bottom centre on the crater's bottom edge, and added at z -1 so the
		// crater sprite covers the part of the head still inside it.
		head_.setPosition(CGPoint.ccp(this.getContentSize().width/2,0));
		head_.setAnchorPoint(CGPoint.ccp(0.5f,0.0f));
		addChild(head_, -1);
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();		// load up the animation frames
		String file;
		// Pads frame numbers to four digits: i = 7 gives alien_0007.png and i = 12 gives
		// alien_0012.png.
		for (int i = 1; i < 50; ++i) {
			if (i < 10) {
				file = String.format("alien_000%d.png", i);
			} else {
				file = String.format("alien_00%d.png", i);
			}
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
					.spriteFrameByName(file));
		}
		
		CCAnimation tmp = CCAnimation.animation("alien", 0.05f, animFrames);

		gun_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("pistolet.png"));
		gun_.setPosition(CGPoint.ccp(this.getContentSize().width/3,5));
		gun_.setAnchorPoint(CGPoint.ccp(1.0f,0.0f));
		gun_.setRotation(-90);
		gun_.setOpacity(0);
		// z -2 puts the gun behind the head; it starts rotated -90 and fully transparent, the rest
		// pose that both gun sequences return to.
		addChild(gun_,-2);
		
		// alien custom characteristics
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		
		isTouchable_ = false;
		
		// The existing fixtures give way to a sensor circle of radius 1.8, so the crater itself
		// detects touches without blocking anything.
		destroyAllFixturesFromBody(body);
		
		CircleShape shape_tmp2 = new CircleShape();
		shape_tmp2.setRadius(1.8f);
		FixtureDef fd2 = new FixtureDef();
		fd2.friction = 1.0f;
		fd2.density = 1.0f;
		fd2.restitution = 0.0f;
		fd2.isSensor = true;
		fd2.shape = shape_tmp2;
		body.createFixture(fd2);
	
		//отдельное кинематическое тело чуть ниже центра кратера
		
			BodyDef bodyDef_ = new BodyDef();
			bodyDef_.angle = body.getAngle(); 
			// The offset of 0.5 is scaled by cos(angle) on y only: at angle 0 the solid body sits
			// 0.5 below the centre, and at angle π it sits 0.5 above, which is still beneath the
			// upside-down crater.
			Vector2 pos = body.getWorldCenter().sub(new Vector2(0, (float)(0.50f * Math.cos(bodyDef_.angle))));
			bodyDef_.position.x = pos.x;
			bodyDef_.position.y = pos.y;
			bodyDef_.type = BodyDef.BodyType.KinematicBody;
			bodyN_ = game.world_.createBody(bodyDef_);
			CircleShape shape_ = new CircleShape();
			shape_.setRadius(0.48f);
			FixtureDef fd_ = new FixtureDef();
			fd_.shape = shape_;

			fd_.friction = 1.0f;
			fd_.density = 1.0f;
			fd_.restitution = 0.1f;
			fd_.isSensor = false;
						
			bodyN_.createFixture(fd_);
		
		shootingRate_ = 4f;
		// Starting the timer at the full rate makes the first update fire lookAround at once
		// instead of after one whole period.
		timerDT_ = shootingRate_;
			
		shootingActivated_ = true;
		alienVisible_ = false;
		shoot_ = false;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		schedule("update");
	}
	
	public void shootLeft () {
		// Setting shoot_ keeps update from starting another shot until the next lookAround clears
		// it. Stopping the head's actions also cancels the pending hide in the look-around
		// sequence; the gun sequence calls hideAlien instead.
		shoot_ = true;
		head_.stopAllActions();
		head_.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("alien_0024.png"));
		gun_.setPosition(CGPoint.ccp(this.getContentSize().width/3,5));
		gun_.setAnchorPoint(CGPoint.ccp(1.0f,0.0f));
		gun_.setScaleX(1.0f);
		gun_.setRotation(-90);
		gun_.setOpacity(0);
		// shoot sequence
		if(shootLeft == null){
			CCCallFunc hideAlien_ = CCCallFunc.action(this, "hideAlien");
			CCCallFuncND callShoot = CCCallFuncND.action(this, "shootBullet", Integer.valueOf(-1));
			
			//tworzymy jedna długa sekwencję - najpierw opacity, position i orientation
			shootLeft = CCSequence.actions(CCFadeIn.action(0.0f),CCRotateTo.action(0.15f, 0.0f), callShoot, CCDelayTime.action(0.5f),
				CCSpawn.actions(CCRotateTo.action(0.15f,90.0f), CCMoveBy.action(0.15f, CGPoint.ccp(0,-10)), hideAlien_),
				CCFadeOut.action(0.0f), CCRotateTo.action(0.0f, -90.0f), CCMoveBy.action(0.0f, CGPoint.ccp(0,10)));
		}
		// The gun is reset to its rest pose before the run because a run stopped partway leaves it
		// rotated or moved. A full run ends with instant steps that undo the 10-pixel drop and the
		// rotation.
		gun_.runAction(shootLeft);
	}
	
	public void shootBullet(Object sender, Object data) {
		// data is the Integer given to CCCallFuncND: -1 from shootLeft and 1 from shootRight.
		int dir = ((Integer)data).intValue();
		//если фигурка повёрнута больше чем на 90°, направление выстрела меняется на противоположное
		float angle = body_.getAngle();
		// Past π/2 the body is upside down, so left and right swap: update calls shootLeft for a
		// hero on the right, and the bullet goes toward +x here.
		if(angle > Math.PI/2) dir = -dir;
		Allienbullet allienBullet_ = Allienbullet.initWithBody(body_, game_,dir);
		game_.addBodyNode(allienBullet_,0);
	}
	
	public void shootRight () {
		shoot_ = true;
		head_.stopAllActions();
		head_.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("alien_0031.png"));
		gun_.setPosition(CGPoint.ccp(this.getContentSize().width/3,5));
		// Mirroring with scaleX -1 and using the opposite rotation signs makes the same gun sprite
		// point right.
		gun_.setScaleX(-1.0f);
		gun_.setAnchorPoint(CGPoint.ccp(1.0f,0.0f));
		gun_.setRotation(90);
		gun_.setOpacity(0);
		// shoot sequence
		if(shootRight == null){
			CCCallFunc hideAlien_ = CCCallFunc.action(this, "hideAlien");
			CCCallFuncND callShoot = CCCallFuncND.action(this, "shootBullet", Integer.valueOf(1));
			shootRight = CCSequence.actions(CCFadeIn.action(0.0f),CCRotateTo.action(0.15f, 0.0f), callShoot, CCDelayTime.action(0.5f),
					CCSpawn.actions(CCRotateTo.action(0.15f,-90.0f), CCMoveBy.action(0.15f, CGPoint.ccp(0,-10)), hideAlien_),
					CCFadeOut.action(0.0f), CCRotateTo.action(0.0f, 90.0f), CCMoveBy.action(0.0f, CGPoint.ccp(0,10)));
		}
		gun_.runAction(shootRight);		
	}
	
	public void lookAround () {
		// Clearing shoot_ here allows exactly one shot per look-around cycle.
		shoot_ = false;	
		if(lookAround == null){
			// load frames
			ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
			String file;
	
			for (int i = 1; i <= 15; ++i) {
				if (i < 10) {
					file = String.format("alien_000%d.png", i);
				} else {
					file = String.format("alien_00%d.png", i);
				}
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
					.spriteFrameByName(file));
			}
			
			CCAnimation lookAround_ = CCAnimation.animation("alien_look", 0.035f,
			animFrames);
			
			animFrames = new ArrayList<CCSpriteFrame>();
			for (int i = 16; i <= 24; ++i) {
					file = String.format("alien_00%d.png", i);
					animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
						.spriteFrameByName(file));	
			}
			
			CCAnimation lookAround2_ = CCAnimation.animation("alien_look2", 0.035f,
			animFrames);
			
			animFrames = new ArrayList<CCSpriteFrame>();
			for (int i = 25; i <= 31; ++i) {
					file = String.format("alien_00%d.png", i);
					animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
						.spriteFrameByName(file));	
			}
			
			CCAnimation lookAround3_ = CCAnimation.animation("alien_look3", 0.035f,
			animFrames);
			
			animFrames = new ArrayList<CCSpriteFrame>();
			for (int i = 32; i <= 40; ++i) {
					file = String.format("alien_00%d.png", i);
					animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
						.spriteFrameByName(file));	
			}
			
			CCAnimation lookAround4_ = CCAnimation.animation("alien_look4", 0.035f,
			animFrames);
			
			CCCallFunc hide = CCCallFunc.action(this, "hideAlien");
			CCCallFunc nowVisible = CCCallFunc.action(this, "alienVisible");			
			// At 0.035 s per frame, the head takes 15 frames (0.525 s) to rise before it becomes
			// shootable. The other 25 frames and four 0.2 s pauses keep it visible for about 1.7 s
			// more, unless a shot or touch hides it sooner.
			lookAround = CCSequence.actions(CCAnimate.action(lookAround_, false), nowVisible, CCDelayTime.action(0.2f) ,CCAnimate.action(lookAround2_, false), CCDelayTime.action(0.2f) ,CCAnimate.action(lookAround3_, false), CCDelayTime.action(0.2f), CCAnimate.action(lookAround4_, false), CCDelayTime.action(0.2f), hide);
		}
		head_.runAction(lookAround);
			}
	
	public void alienVisible () {
		alienVisible_ = true;
	}
	
	public void hideAlien () {
		// Cleared before the 9-frame sinking animation starts, so the alien can't shoot while it
		// is going down.
		alienVisible_ = false;
		if(hideAlien == null){
			// load frames
			ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
			String file;
			
				for (int i = 41; i <= 49; ++i) {
						file = String.format("alien_00%d.png", i);
						animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache()
							.spriteFrameByName(file));	
				}
				
				CCAnimation hideAlien_ = CCAnimation.animation("alien_hide", 0.035f,
				animFrames);
				hideAlien = CCAnimate.action(hideAlien_, false);	
			
		}
		head_.runAction(hideAlien);
	}
	
	
	
	@Override
	public void setParameters(HashMap<String, String> data) {
		
		super.setParameters(data);
		
		String locked = data.get("locked");
		String shootingRate = data.get("shoot_rate");
				
		if (shootingRate != null) {
			// Float.valueOf throws NumberFormatException on a value that isn't numeric.
			shootingRate_ = Float.valueOf(shootingRate);
			timerDT_ = shootingRate_;//задаём дельту - начальное значение таймера
		}
		
		if (locked != null) {
			// Boolean.valueOf gives true only for "true", ignoring case; any other text gives
			// false.
			shootingActivated_ = Boolean.valueOf(locked);
		}		
		
	}
	
	@Override
	public void update (float dt) {
		
		// While paused the timer doesn't advance and the activation flag isn't reset.
		if(game_.gameState_ == GameNode.kGameStatePaused) return;
		if(shootingActivated_) {
			timerDT_ += dt;
			if(timerDT_ >= shootingRate_) {
				timerDT_ = 0f;
				lookAround();
			}
			
			if(alienVisible_ && !shoot_){			
				CGPoint heroPos = game_.hero_.getPosition();
				float dist = CGPoint.ccpDistance(heroPos, position_);
				float angle = body_.getAngle();
				// Example: alien at (100,100) and hero at (300,130) give a distance of about 202
				// and a height difference of 30, so it shoots; the hero is right and angle 0, so
				// shootRight runs.
				if(dist < 250 && heroPos.y > position_.y - 50 && heroPos.y < position_.y + 50){
					// Upside down, shootBullet reverses the side, so the sides swap here too.
					if((heroPos.x < position_.x) != (angle > Math.PI/2)) shootLeft();
					else shootRight();
					
					// Stops whatever effect is registered under soundId_ once a shot starts.
					SimpleAudioEngine.sharedEngine().stopEffect(soundId_);
				}
			}

		}
		shootingActivated_ = true;//задача - каждый кадр отсылать сигнал включения
		
	}
	@Override
	public void touchedByHero() {
		//при касании героя стрельба приостанавливается
		shootingActivated_ = false;
		// Only a visible alien needs hiding. Both sprites' actions are stopped so no queued shot
		// or look-around can show them again mid-way.
		if(alienVisible_){
			//прячем алиена и ствол
			head_.stopAllActions();
			gun_.stopAllActions();
			hideAlien();
			gun_.setOpacity(0);
		}
	}
	
	@Override
    public void touchedByBullet(Object objectPointer) {
		// Both bodies go, since the kinematic body isn't removed together with the crater's own
		// body.
		game_.removeB2Body(body_);
		game_.removeB2Body(bodyN_);
    }
}
