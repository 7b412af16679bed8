/*
 * Plays a looping sound effect chosen by the "sound" parameter while the game is in the playing
 * state. update starts the loop when play begins and none is running, and stops it on game over.
 * onExit, cleanup and finalize also stop it. effectID 0 means no effect is running, and every stop
 * resets it to 0, so a later update can start the sound again.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.physics.box2d.Body;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

public class ambientsound extends BodyNode   {
	
	public enum SOUND_ID {
		ambient_valley,
		rolling_blades, // tocze
		new_zima_kreciola, // kreciola
		ufo_flying
	}
	
	private SOUND_ID soundId;
	/**
	 * Handle returned by playEffect; 0 marks that nothing is playing.
	 */
	private int effectID;
	
	public ambientsound(Body body, GameNode game) {
		
		super(body, game);

		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_IGNORE;
		isTouchable_ = false;
		
		effectID = 0;
		
	}


	@Override
	public void onEnter() {
		
		super.onEnter();
		
		schedule("update");
		
	}
	
	
	@Override
	public void onExit() {
		
	    super.onExit();
	    
		if (effectID != 0) {
			SimpleAudioEngine.sharedEngine().stopEffect(effectID);
			effectID = 0;
		}
	    
	}
	
	
	@Override
	public void finalize() throws Throwable {
	    super.finalize();
	    
		if (effectID != 0) {
			SimpleAudioEngine.sharedEngine().stopEffect(effectID);
			effectID = 0;
		}
	}
	
	
	@Override
	public void cleanup () {
		super.cleanup();
		
		if (effectID != 0) {
			SimpleAudioEngine.sharedEngine().stopEffect(effectID);
			effectID = 0;
		}
	}
	
	
	public void update(float dt) {

		int state = game_.gameState_;
		
		// Only rolling_blades and ufo_flying start a loop here; for the other ids, or for no id,
		// effectID stays 0 and this is checked again each tick.
		if (state == GameNode.kGameStatePlaying && effectID == 0) {
			
			if (soundId == SOUND_ID.rolling_blades) {
				effectID = SimpleAudioEngine.sharedEngine().playEffect("rolling_blades_v2.wav", true);
			}
			if (soundId == SOUND_ID.ufo_flying) {
				effectID = SimpleAudioEngine.sharedEngine().playEffect("ufo_flying_v4.wav", true);
			}
			
		}
		
		// Game over stops the loop; if the state later becomes playing again, the check above
		// restarts it.
		if (state == GameNode.kGameStateGameOver && effectID != 0) {
			SimpleAudioEngine.sharedEngine().stopEffect(effectID);
			effectID = 0;
		}
		
	}
	

	@Override
	public void setParameters(HashMap<String, String> params) {
		// superclass
		super.setParameters(params);

		
		String soundName = params.get("sound");
		
		// Maps the parameter to an id; an unknown name leaves soundId as it was, null if never
		// set, so update then plays nothing.
		if (soundName.equals("amb_valley")) soundId = SOUND_ID.ambient_valley;
		else if (soundName.equals("rolling_blades")) soundId = SOUND_ID.rolling_blades;
		else if (soundName.equals("new_zima_kreciola")) soundId = SOUND_ID.new_zima_kreciola;
		else if (soundName.equals("ufo_flying")) soundId = SOUND_ID.ufo_flying;
		
	}

	
}
