package com.jalmero.eccgames.rith;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays the movie asset named by the "fileName" extra on a full-screen surface, and returns
 * RESULT_OK when it ends, fails, or the player touches the screen or presses Back.
 */
public class MovieActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The movie is drawn on a surface view that fills the window.
		final SurfaceView view = new SurfaceView(this);
		view.getHolder().addCallback(this);
		setContentView(view);

		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			final AssetFileDescriptor afd = getAssets().openFd(getIntent().getStringExtra("fileName"));
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.prepare();
		} catch (Exception e) {
			Log.d("RITH", "Movie can't be played: " + e);
			endMovie();
		}
	}

	// Playback starts once the surface exists, and pauses while it is gone.
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
			mPlayer.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.pause();
			mPlayer.setDisplay(null);
		}
	}

	public void onCompletion(MediaPlayer mp) {
		endMovie();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("RITH", "Movie error " + what + " " + extra);
		endMovie();
		return true;
	}

	// A touch skips the movie.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			endMovie();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endMovie();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	// Every way out returns RESULT_OK, so the game goes on in each case.
	private void endMovie() {
		releasePlayer();
		setResult(RESULT_OK);
		finish();
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

}
