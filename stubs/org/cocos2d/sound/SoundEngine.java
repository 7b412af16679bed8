// Stand-in for the cocos2d-android engine's SoundEngine, written from the game's calls; it draws nothing.
// Effects play through a SoundPool, music through one MediaPlayer at a time; both are keyed by raw
// resource id. Where no MediaPlayer can be made for a resource, the music is skipped. Each effect and
// music played is logged (tag "SoundEngine") with its resource entry name.
package org.cocos2d.sound;

import java.util.HashMap;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class SoundEngine {
	private static SoundEngine shared;

	private SoundPool pool;
	private final HashMap<Integer, Integer> effects = new HashMap<Integer, Integer>(); // resId -> sound id
	private final HashMap<Integer, Integer> streams = new HashMap<Integer, Integer>(); // resId -> last stream
	private final HashMap<Integer, MediaPlayer> sounds = new HashMap<Integer, MediaPlayer>();
	private MediaPlayer music;
	private float effectsVolume = 1, soundVolume = 1;
	private boolean muted;

	public static SoundEngine sharedEngine() {
		if (shared == null) shared = new SoundEngine();
		return shared;
	}

	public static void purgeSharedEngine() {
		shared = null;
	}

	public void preloadEffect(Context ctx, int resId) {
		if (pool == null) pool = new SoundPool.Builder().setMaxStreams(8).build();
		if (!effects.containsKey(resId)) effects.put(resId, pool.load(ctx, resId, 1));
	}

	public void preloadSound(Context ctx, int resId) {
		if (sounds.get(resId) != null) return;
		MediaPlayer player = MediaPlayer.create(ctx, resId);
		if (player != null) sounds.put(resId, player);
	}

	public void playEffect(Context ctx, int resId, boolean loop) {
		preloadEffect(ctx, resId);
		float volume = muted ? 0 : effectsVolume;
		streams.put(resId, pool.play(effects.get(resId), volume, volume, 1, loop ? -1 : 0, 1));
		Log.i("SoundEngine", "playEffect " + entryName(ctx, resId));
	}

	public void stopEffect(int resId) {
		Integer stream = streams.remove(resId);
		if (stream != null && pool != null) pool.stop(stream);
	}

	public void pauseAllEffects() {
		if (pool != null) pool.autoPause();
	}

	public void resumeAllEffects() {
		if (pool != null) pool.autoResume();
	}

	public void setEffectsVolume(float volume) {
		effectsVolume = volume;
		applyVolumes();
	}

	public void realesAllEffects() {
		if (pool != null) pool.release();
		pool = null;
		effects.clear();
		streams.clear();
	}

	public void playSound(Context ctx, int resId, boolean loop) {
		preloadSound(ctx, resId);
		MediaPlayer player = sounds.get(resId);
		if (player == null) {
			Log.i("SoundEngine", "playSound " + entryName(ctx, resId) + " (no player)");
			return;
		}
		if (music != null && music != player && music.isPlaying()) {
			music.pause();
			music.seekTo(0);
		}
		music = player;
		if (player.isPlaying()) return;
		player.setLooping(loop);
		applyVolumes();
		player.start();
		Log.i("SoundEngine", "playSound " + entryName(ctx, resId));
	}

	public void pauseSound() {
		if (music != null && music.isPlaying()) music.pause();
	}

	public void resumeSound() {
		if (music != null && !music.isPlaying()) music.start();
	}

	public void setSoundVolume(float volume) {
		soundVolume = volume;
		applyVolumes();
	}

	public void realesAllSounds() {
		for (MediaPlayer player : sounds.values()) player.release();
		sounds.clear();
		music = null;
	}

	public void mute() {
		muted = true;
		applyVolumes();
	}

	public void unmute() {
		muted = false;
		applyVolumes();
	}

	public boolean isMute() {
		return muted;
	}

	private void applyVolumes() {
		float sound = muted ? 0 : soundVolume, effect = muted ? 0 : effectsVolume;
		if (music != null) music.setVolume(sound, sound);
		if (pool != null) for (int stream : streams.values()) pool.setVolume(stream, effect, effect);
	}

	private static String entryName(Context ctx, int resId) {
		try {
			return ctx.getResources().getResourceEntryName(resId);
		} catch (RuntimeException e) {
			return String.valueOf(resId);
		}
	}
}
