/*
 * Keeps one lazily created instance that maps string keys to raw resource ids for effects and
 * sounds, preloads each through the cocos2d SoundEngine as it is registered, and forwards play,
 * stop, pause, volume and mute calls to that SoundEngine. init stores the Context that
 * registration and playback pass on, so it is meant to run first; the play and stop-by-key methods
 * throw an Error while it is missing. Unknown keys are logged and ignored rather than thrown.
 */
package com.jalmero.eccgames.rith.audio;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.cocos2d.sound.SoundEngine;

public class SimpleAudioEngine {
	private static SimpleAudioEngine engine;
	/**
	 * Registering the same name again replaces the earlier id; effects and sounds use separate
	 * maps, so one name can exist in both.
	 */
	private HashMap<String, Integer> effectsMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> soundsMap = new HashMap<String, Integer>();
	private Context context;
	
	public static SimpleAudioEngine sharedEngine() {
		if (engine == null) engine = new SimpleAudioEngine();
		return engine;
	}
	
	public void registerEffect(String name, int resId) {
		effectsMap.put(name, resId);
		SoundEngine.sharedEngine().preloadEffect(context, resId);
	}

	public void registerSound(String name, int resId) {
		soundsMap.put(name, resId);
		SoundEngine.sharedEngine().preloadSound(context, resId);
	}
		
	public void init(Context c) {
		context = c;
	}
	
	public int playEffect(String key) {
		return playEffect(key, false);
	}
	/**
	 * Returns the resource id that was played, which stopEffect(int) accepts, or 0 after logging
	 * when the key was never registered with registerEffect.
	 */
	public int playEffect(String key, boolean loop) {
		if (context == null) throw new Error("SimpleAudioEngine not initialized");
		Integer effect = effectsMap.get(key);
		if (effect == null) {
			Log.e("SimpleAudioEngine", "Effect \"" + key + "\" not registered in SimpleAudioEngine");
			return 0;
		}
		
		SoundEngine.sharedEngine().playEffect(context, effect, loop);
		return effect;
	}
	
	
	public void playSound(String key, boolean loop) {
		if (context == null) throw new Error("SimpleAudioEngine not initialized");
		Integer res = soundsMap.get(key);
		if (res == null) {
			Log.e("SimpleAudioEngine", "Sound \"" + key + "\" not registered in SimpleAudioEngine");
			return;
		}
		SoundEngine.sharedEngine().playSound(context, res, loop);
	}
	
	public boolean isMute() {
		return SoundEngine.sharedEngine().isMute();
	}
	
	/**
	 * setMute(true) does the same as mute(), and setMute(false) the same as unmute().
	 */
	public void setMute(boolean b) {
		if (b) SoundEngine.sharedEngine().mute(); else SoundEngine.sharedEngine().unmute();
	}

	/**
	 * Background music is a sound played with looping on, so its key must be registered through
	 * registerSound, not registerEffect.
	 */
	public void playBackgroundMusic(String key) {
		playSound(key, true);
	}

	public void pauseBackgroundMusic() {
		SoundEngine.sharedEngine().pauseSound();
	}
	
	public void resumeBackgroundMusic() {
		SoundEngine.sharedEngine().resumeSound();
	}

	public void setBackgroundMusicVolume(float volume) {
		SoundEngine.sharedEngine().setSoundVolume(volume);
	}

	public void setEffectsVolume(float volume) {
		SoundEngine.sharedEngine().setEffectsVolume(volume);
	}

	public void stopEffect(String key) {
		if (context == null) throw new Error("SimpleAudioEngine not initialized");
		Integer effect = effectsMap.get(key);
		if (effect == null) {
			Log.e("SimpleAudioEngine", "Effect \"" + key + "\" not registered in SimpleAudioEngine");
			return;
		}
		SoundEngine.sharedEngine().stopEffect(effect);
	}
	
    /**
     * Takes an id returned by playEffect and, unlike the keyed overload, does not check that init
     * has run.
     */
    public void stopEffect(int effect) {
        SoundEngine.sharedEngine().stopEffect(effect);
    }

	/**
	 * Releases all effects and sounds and then purges the shared SoundEngine; the key maps here
	 * are not cleared, so registered names still resolve to their ids afterwards.
	 */
	public void cleanupSoundEngine()
	{
		SoundEngine.sharedEngine().realesAllEffects();
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.purgeSharedEngine();
	}

    /**
     * Pauses the background sound and every effect together; resumeAllAudio undoes both.
     */
    public void pauseAllAudio() {
        SoundEngine.sharedEngine().pauseSound();
        SoundEngine.sharedEngine().pauseAllEffects();
    }

    public void resumeAllAudio() {
        SoundEngine.sharedEngine().resumeSound();
        SoundEngine.sharedEngine().resumeAllEffects();
    }

    public void mute() {
        SoundEngine.sharedEngine().mute();
    }

    public void unmute() {
        SoundEngine.sharedEngine().unmute();
    }
}
