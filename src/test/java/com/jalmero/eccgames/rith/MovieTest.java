/*
 * Tests the movie from two sides. Through the level select, level 1-1 starts MovieActivity by
 * intent, and after game.movie() a Loading... dialog stays up until the level is loaded.
 * Separately, MovieActivity is built on its own over Robolectric's shadow media player. The last
 * test plays level 3-24 to its goal and follows the outro back to the world select.
 */
package com.jalmero.eccgames.rith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The intro movie before level 1-1, its activity, and the outro after level 3-24. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {
	GameDriver game = new GameDriver();

	@After
	public void close() {
		game.close();
	}

	@Test
	public void level11OfTheLevelSelectPlaysTheIntroMovieThenLoadsTheLevelWithItsTutorial() {
		game.playLevel(1, 1);
		game.waitSeconds(1);
		assertNotNull(game.layer(PlayIntroScene.class));
		List<Intent> started = game.intents();
		assertEquals(1, started.size());
		assertEquals(MovieActivity.class.getName(), started.get(0).getComponent().getClassName());
		// The movie file reaches the activity as the fileName extra.
		assertEquals("Intro.mp4", started.get(0).getStringExtra("fileName"));
		game.movie();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading).getMessage().toString());
		assertNotNull(game.waitFor(LevelsStarter.class));
		game.waitSeconds(1);
		assertEquals(1, game.game().worldNumber);
		assertEquals(1, game.game().levelNumber);
		// The loading dialog has closed by the time the level shows its tutorial controls item.
		assertFalse(loading.isShowing());
		assertNotNull(game.screen(), game.item("controlToutorialControls"));
	}

	@Test
	public void theMovieActivityEndsWithAResultWhenItsMovieCompletes() {
		// The shadow player reports every source as 2000 ms long with no preparation delay. The
		// movie therefore completes once two seconds of main looper time have passed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent intent = new Intent(game.activity, MovieActivity.class).putExtra("fileName", "Intro.mp4");
		MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
		SurfaceView view = (SurfaceView) ((ViewGroup) movie.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The test itself delivers surfaceCreated to each registered callback. Until the two
		// seconds pass, the activity must keep running.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		assertFalse(movie.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(movie.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(movie).getResultCode());
	}

	@Test
	public void theGoalOfLevel324LeadsToTheOutroAndATouchThereToTheWorldSelect() {
		HUD.controlSetting = 1;
		game.play(3, 24);
		// right onto the gravity button; on the ceiling the hero then goes right with left held
		// (slowly, where it bounces between a bubble ceiling and the floor)
		for (int i = 0; i < 40 && game.game().world_.getGravity().y < 0; i++)
			game.hold(300, 240, 0.5f);
		// At most 400 holds of 0.5 s to the left, stopping at game over. The loop before it
		// stopped once gravity's y was no longer negative.
		for (int i = 0; i < 400 && game.game().gameState_ != GameNode.kGameStateGameOver; i++)
			game.hold(20, 240, 0.5f);
		game.waitSeconds(7);
		game.tapItem("nextCall");
		game.waitSeconds(1);
		assertNotNull(game.screen(), game.layer(PlayOutroScene.class));
		// While the outro is showing, no GameNode is left.
		assertNull(game.game());
		game.tap(160, 240);
		game.waitSeconds(1);
		SubMenuScene worlds = game.layer(SubMenuScene.class);
		assertNotNull(game.screen(), worlds);
		// A tap on the outro leads to the world select at sceneNumber 3.
		assertEquals(3, worlds.sceneNumber);
	}
}
