/*
 * Full-window touch layer that records where the screen is pressed, in GL coordinates. The touch
 * callbacks store the latest point and set padTouch while a finger is down. The getters turn that
 * point into a left/right direction, an offset from the window centre, a unit vector, or an angle
 * and magnitude, and return zero when nothing is pressed. touchTiltControl switches between touch
 * and tilt input by setting padEnabled_ and accelControl_; Hero reads both flags. Button queries
 * always report false, and button positioning does nothing while buttons_ is null.
 */
package com.jalmero.eccgames.rith;

import android.hardware.Sensor;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class Joystick extends CCLayer {
	
	static float prevX = 0, prevY = 0;
	
	public static final int BUTTON_A = 0;
	public static final int BUTTON_B = 1;
	public static final int BUTTON_MAX = 2;
	
	CCSprite spritePad_;
	boolean padEnabled_;
	boolean padTouch;
	CGPoint padCurPosition;
	CGPoint padPosition_;
	CGRect padBounds;
	CGPoint velocity;
	Button[] buttons_ = null;
	float accelerationX;
	float accelerationY;
	float accelerationZ;
	
	/**
	 * Read by Hero.onSensorChanged to decide whether tilt readings move the hero.
	 */
	boolean accelControl_ = false;
	float zeroAccelerationX;
	float zeroAccelerationY;
	float zeroAccelerationZ;
	
	/**
	 * getTouch returns this same object every time, so a caller that kept an earlier result sees
	 * it change.
	 */
	private CGPoint touchPoint = CGPoint.zero();
	
	void accelerometer(Sensor a_Accelerometer)
	{
		
	}
	
	public void ccAccelerometerChanged(float x, float y, float z)
	{
	}
	
	/**
	 * Clears padTouch in both modes, so a press held during the switch does not carry over.
	 */
	void touchTiltControl(boolean yes)
	{
		padTouch = false;
		if (yes) {
			accelControl_ = false;
			padEnabled_ = true;
		}
		else
		{
			accelControl_ = true;
			padEnabled_ = false;
		}
	}
	
	public Joystick()
	{
		this.setIsTouchEnabled(true);
		padTouch = false;
		
		CGSize winSize = CCDirector.sharedDirector().winSize();
		//create the pad
		spritePad_ = CCSprite.sprite("empty_tex.png");
		// The pad sprite is stretched to cover the whole window.
		spritePad_.setTextureRect(CGRect.make(0, 0, winSize.width, winSize.height));
		CGSize s = spritePad_.getContentSize();
		spritePad_.setPosition(s.width/2, s.height/2);
		addChild(spritePad_, 10);

		padEnabled_ = true;
		// The pad covers the whole window; velocities are measured from its centre.
		padBounds = CGRect.make(0, 0, s.width, s.height);
		padPosition_ = CGPoint.make(s.width/2, s.height/2);
		
	}

	// Produces a new Joystick object
	public static Joystick joystick()
	{
		return new Joystick();
	}
	
	// Returns the relative position
	public CGPoint getCurrentVelocity()
	{
		// Offset of the touch from the window centre; for example, with a 480×320 window, a touch
		// at (300,100) gives (60,-60).
		CGPoint ret = CGPoint.zero();
		if(padTouch)
			ret = CGPoint.make(padCurPosition.x - padPosition_.x, padCurPosition.y - padPosition_.y);
		return ret;
	}
	public CGPoint getCurrentNormalizedVelocity()
	{
		CGPoint ret = CGPoint.zero();
		if(padTouch)
			ret = CGPoint.ccpNormalize(CGPoint.make(padCurPosition.x - padPosition_.x, padCurPosition.y - padPosition_.y));
		return ret;
	}
	
	/**
	 * Only the touch's side of the vertical midline matters; for example, x = 300 on a 480-wide
	 * window gives (1,0), and exactly x = 240 gives (0,0).
	 */
	public CGPoint getTouch()
	{
		CGSize winSize = CCDirector.sharedDirector().winSize();
		CGPoint b;
		if(padTouch) {
			if(padCurPosition.x > winSize.width/2) {
				touchPoint.x = 1.0f;
				touchPoint.y = 0.0f;
				b = touchPoint;
			}
			else if(padCurPosition.x < winSize.width/2) {
				touchPoint.x = -1.0f;
				touchPoint.y = 0.0f;
				b = touchPoint;
			}
			else {
				touchPoint.x = 0.0f;
				touchPoint.y = 0.0f;
				b = touchPoint;
			} 
		}
		else {
			touchPoint.x = 0.0f;
			touchPoint.y = 0.0f;
			b = touchPoint;
		}
		return b;
	}
	
	/**
	 * y becomes the distance from the centre and x the angle in degrees. dx and dy are measured
	 * centre minus touch, and dy is negated. For example, a touch 60 above the centre gives dx = 0
	 * and -dy = 60, so the angle is 90 and the magnitude 60.
	 */
	public CGPoint getCurrentDegreeVelocity()
	{
		CGPoint ret = CGPoint.zero();
		if(padTouch)
		{
			float dx = (padPosition_.x - padCurPosition.x);
			float dy = (padPosition_.y - padCurPosition.y);
			ret = getCurrentVelocity();
			
			ret.y = (float) Math.sqrt((ret.x * ret.x) + (ret.y * ret.y));
			ret.x = (float) (((float)(Math.atan2(-dy, dx)) * (180 / Math.PI) ));
		}
		return ret;
	}
	
	
	class Button {
		CGRect bounds_ = null;
		boolean touch_ = false;
		boolean enabled_ = true;
		boolean isPressed_ = false;
		CCSprite sprite_ = null;
	}
	
	public boolean isButtonPressed(int buttonNumber) {
			return false;
	}
	
	public boolean isButtonEnabled(int buttonNumber) {
			return false;
	}
	
	public void setButton(int buttonNumber, boolean enable) {
	}
	
	public void setPosition(CGPoint pos, int buttonNumber)
	{
		if (buttons_ != null)
			buttons_[buttonNumber].sprite_.setPosition(pos);
	}
	
	public boolean isPadEnabled() {
		return (padEnabled_);
	}
	
	public void setPadEnabled(boolean enable) {
		// Acts only when the setting changes, and shows or hides the pad sprite to match.
		if (enable != padEnabled_) {
			padEnabled_ = enable;
			spritePad_.setVisible(enable);
		}
	}
	
	@Override
	public void registerWithTouchDispatcher()
	{
		// Priority 10, and the true flag makes this layer swallow the touches it claims.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 10, true);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent ev)
	{
		// convertToGL moves the origin from the top-left of the view to the bottom-left used by
		// cocos2d.
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(ev.getX(), ev.getY()));
		padCurPosition = CGPoint.make(location.x, location.y);
		padTouch = true;
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent ev)
	{
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(ev.getX(), ev.getY()));
		padTouch = true;
		padCurPosition = CGPoint.make(location.x, location.y);
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent ev)
	{
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(ev.getX(), ev.getY()));
		padCurPosition = CGPoint.make(location.x, location.y);
		// The end point is stored, but clearing padTouch makes every getter return zero from now
		// on.
		padTouch = false;
		return true;
	}
	@Override
	public boolean ccTouchesCancelled(MotionEvent ev)
	{
		// A cancelled touch is handled like a lifted finger.
		ccTouchesEnded(ev);
		return false;
	}
	
	public void reset() {
		padTouch = false;
	}
}
