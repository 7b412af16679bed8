/*
 * Turns the body into a static sensor that reacts once to the hero. The first hero touch starts a
 * timer that update advances on every unpaused frame. When the timer passes the configured delay,
 * the HUD is asked to show the tutorial and update unschedules itself. The same touch can also
 * mark another trigger as triggered, or clear locked_ on a movingplatform or Spinner, choosing by
 * the object ids read in setParameters.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGSize;

public class trigger extends BodyNode {
	
	/**
	 * Once true, hero touches do nothing more; another trigger can also set it to lock this one.
	 */
	boolean triggered_;
	/**
	 * True only between the hero touch and the end of the delay; update counts time only while it
	 * is set.
	 */
	boolean triggerActivated_;
	boolean pauseStateChanged_;
	/**
	 * Seconds read from "delay"; left unset it stays 0, so the tutorial fires on the first
	 * unpaused update after the touch.
	 */
	float delayTime;
	/**
	 * Accumulated unpaused seconds since activation.
	 */
	float delayDT_;
	int textId;
	int lockTriggerId;
	int foreginObjectId;
	public trigger(Body body, GameNode game) {		
		super(body, game);
		
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_IGNORE;
		isTouchable_ = false;
		lockTriggerId = -1;
		triggered_ = false;
		triggerActivated_ = false;
		pauseStateChanged_ = false;
	
    	CGSize size = CGSize.zero();
    	// Requires at least one fixture, and only the first one is made a sensor.
    	Fixture fixture = body.getFixtureList().get(0);
    	Shape.Type t = fixture.getType();
    	fixture.setSensor(true);
    	if ( t == Shape.Type.Polygon) {
    		PolygonShape box = (PolygonShape)fixture.getShape();
    		if (box.getVertexCount() == 4)
    		{
    			Vector2 vertex = new Vector2(); 
    			box.getVertex(2, vertex);
    			size.width = vertex.x * GameConstants.kPhysicsPTMRatio;
    			box.getVertex(0, vertex);
    			size.height = -vertex.y * GameConstants.kPhysicsPTMRatio;
    		}
    		else
    		{						
				ccMacros.CCLOG("Trigger", String.format("LevelSVG: Platform with unsupported number of vertices: %d", 
						box.getVertexCount()));
    		}
    	}
    	else
    	{
    		ccMacros.CCLOG("Trigger", "LevelSVG: Platform with unsupported shape type");
    	}
    	
    	// Static so the trigger area stays where the level placed it.
    	body_.setType(BodyDef.BodyType.StaticBody); 
		

		
	}
	
	@Override
	public void onEnterTransitionDidFinish () {
		super.onEnterTransitionDidFinish();		
	}
	
	@Override
	public void onEnter () {
		super.onEnter();
		// Runs every frame, but acts only after activation and unschedules itself after firing, so
		// the tutorial shows once per trigger.
		schedule("update");
	}
	
	/** Called on each iteration of the GameLoop.
	 * Once the trigger has been activated and its delay has
	 * elapsed, the HUD is asked to show the tutorial.
	 */
	public void update(float dt) 
	{
		// Paused frames add no time. With delay 2, 1 s of play, a 5 s pause and 1 s more, it fires
		// 2 s of play after the touch.
		if(game_.gameState_ != GameNode.kGameStatePaused)
		{
		
		if(triggerActivated_)
		{
			delayDT_ += dt;
			
			if( delayDT_ >= delayTime)
			{
				// showToutorial is looked up by name on the HUD.
				CCCallFuncN calfunc = CCCallFuncN.action(game_.hud_, "showToutorial");
				runAction(calfunc);
				triggerActivated_ = false;
				unschedule("update");
				
			}
		}
		}
		
	}
	
	
	@Override
	public void setParameters(HashMap<String,String> params) {
		super.setParameters(params);
		
		
		String delay = params.get("delay");
		if (delay != null) {
			// A non-numeric value makes Float.valueOf throw, and the same holds for the
			// Integer.valueOf calls below.
			delayTime = Float.valueOf(delay);
		}
		
		// Reset on every call, so text_id falls back to -1 when the key is missing.
		textId = -1;
		String text = params.get("text_id");
		if(text != null) {
			textId = Integer.valueOf(text);
		}
		
		
		String objId = params.get("lock_trigger_id");
		if (objId != null) {
			lockTriggerId = Integer.valueOf(objId);
		}
		
		String objId2 = params.get("foregin_object_id");
		if (objId2 != null) {
			foreginObjectId = Integer.valueOf(objId2);
		}
	}
	

    @Override
    public void touchedByHero()
   {
       super.touchedByHero();
       // Only the first touch activates the timer and runs the search.
       if(!triggered_)
       {
    	   triggered_ = true;
    	   triggerActivated_ =true;
    	   
    	   

			// The world search runs only when at least one of the two ids is positive.
			if(lockTriggerId > 0 || foreginObjectId > 0) {
				Array<Body> bodies = new Array<Body>();
				game_.world_.getBodies(bodies);
				BodyNode node;

				// Each body's user data must be a BodyNode or null, or the cast throws; null fails
				// both branches below.
				for(Body b : bodies) {															
					node = (BodyNode)b.getUserData();
					// The search stops at the first match of either kind, so one pass applies only
					// one of lock or unlock. An unset foreginObjectId (0) matches no node.
					if(node instanceof trigger && node.objectId_ == lockTriggerId)
					{
						((trigger)node).triggered_ = true; // Lock the other trigger
						break;
					}
					else if(node != null && foreginObjectId > 0 && node.objectId_ == foreginObjectId) {			
						// Free it	
						if(node instanceof movingplatform) {																		
							((movingplatform)node).locked_ = false;
						}
						else if(node instanceof Spinner) {
							((Spinner)node).locked_ = false;							
						}
						
						break; 
					}
				}	
				
				
			}
		 
       }
   }
 
    
	

}
