package com.jalmero.eccgames.rith;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the host's part for the launcher and the tests: runs GameActivity under Robolectric, moves
 * the main looper on in virtual time, and plays a player's and a device's inputs. Points are in
 * the game's winSize space (y up), as screen() prints them.
 */
public class GameDriver {
	static final long FRAME_MS = 17;

	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	private final List<Intent> intents = new ArrayList<Intent>();

	GameDriver() {
		// a device has an accelerometer; Hero listens to it
		SensorManager sm = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// and plays the music files it is given
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/** Plays one input line of the launcher's kind, e.g. "tap 160 240". */
	void input(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "wait": waitSeconds(Float.parseFloat(w[1])); break;
		case "tap": tap(f(w[1]), f(w[2])); break;
		case "drag": drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
		case "key": key("MENU".equalsIgnoreCase(w[1]) ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK); break;
		case "tilt": tilt(f(w[1]), f(w[2]), f(w[3])); break;
		case "dialog": dialog(w[1]); break;
		case "movie": movie(); break;
		case "pause": controller.pause().stop(); break;
		case "resume": controller.restart().resume(); break;
		default: throw new IllegalArgumentException("unknown input: " + line);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	void waitSeconds(float seconds) {
		long left = (long) (seconds * 1000);
		while (left > 0) {
			long step = Math.min(FRAME_MS, left);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			left -= step;
		}
	}

	CCGLSurfaceView view() {
		return (CCGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A winSize point as view pixels (y down). */
	private float[] toView(float x, float y) {
		CGSize s = CCDirector.sharedDirector().winSize();
		int w = view().getWidth(), h = view().getHeight();
		float sx = w == 0 ? 1 : w / s.width, sy = h == 0 ? 1 : h / s.height;
		return new float[] { x * sx, (s.height - y) * sy };
	}

	private void touch(int action, long down, float x, float y) {
		float[] p = toView(x, y);
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		waitSeconds(0.05f);
		touch(MotionEvent.ACTION_UP, down, x, y);
		waitSeconds(0.05f);
	}

	/** Presses, holds for the given seconds (the game goes on meanwhile) and lets go. */
	void hold(float x, float y, float seconds) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		waitSeconds(seconds);
		touch(MotionEvent.ACTION_UP, down, x, y);
	}

	void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x1, y1);
		for (int i = 1; i <= 5; i++) {
			waitSeconds(0.02f);
			touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, down, x2, y2);
		waitSeconds(0.05f);
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitSeconds(0.05f);
	}

	void tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(acc).setValues(new float[] { x, y, z }).setTimestamp(SystemClock.uptimeMillis()).build());
		waitSeconds(0.05f);
	}

	void dialog(String which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
				: which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE;
		d.getButton(button).performClick();
		waitSeconds(0.05f);
	}

	/** The movie's activity hands its result back, then the game's surface changes. */
	void movie() {
		shadowOf(activity).receiveResult(new Intent(activity, MovieActivity.class), Activity.RESULT_OK, new Intent());
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view())).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			c.surfaceChanged(holder, 0, view().getWidth(), view().getHeight());
		waitSeconds(0.05f);
	}

	/** The Intents the game started, oldest first. */
	List<Intent> intents() {
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
			intents.add(i);
		return intents;
	}

	Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	/** The scene's first layer of that class, or null. */
	<T> T layer(Class<T> type) {
		CCScene scene = scene();
		if (scene != null && scene.getChildren() != null)
			for (CCNode n : scene.getChildren())
				if (type.isInstance(n))
					return type.cast(n);
		return null;
	}

	GameNode game() {
		return layer(GameNode.class);
	}

	/** Plays on until a layer of that class runs (one built on another thread too), at most 10 s. */
	<T> T waitFor(Class<T> type) {
		for (int i = 0; i < 500 && layer(type) == null; i++) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			waitSeconds(0.02f);
		}
		return layer(type);
	}

	/** Plays on until the running level is played (its opening pan over), at most 10 s. */
	void waitForPlay() {
		for (int i = 0; i < 100 && (game() == null || game().gameState_ != GameNode.kGameStatePlaying); i++)
			waitSeconds(0.1f);
	}

	/** Plays on in 0.05 s steps until done holds; fails, showing the screen, after the given seconds. */
	void waitUntil(BooleanSupplier done, float seconds) {
		for (float t = 0; !done.getAsBoolean(); t += 0.05f) {
			if (t >= seconds)
				throw new AssertionError("not within " + seconds + " s:\n" + screen());
			waitSeconds(0.05f);
		}
	}

	/** Holds a touch at (x, 240) in 0.1 s holds until done holds; fails, showing the screen, after the given seconds. */
	void holdUntil(float x, BooleanSupplier done, float seconds) {
		for (float t = 0; !done.getAsBoolean(); t += 0.1f) {
			if (t >= seconds)
				throw new AssertionError("not within " + seconds + " s:\n" + screen());
			hold(x, 240, 0.1f);
		}
	}

	/** The running level's nodes of that class (the user data of its bodies), each once. */
	<T> List<T> objects(Class<T> type) {
		List<T> out = new ArrayList<T>();
		Array<Body> bodies = new Array<Body>();
		game().world_.getBodies(bodies);
		for (Body b : bodies)
			if (type.isInstance(b.getUserData()) && !out.contains(b.getUserData()))
				out.add(type.cast(b.getUserData()));
		return out;
	}

	/** Whether the SoundEngine logged playing that effect (its raw name). */
	static boolean played(String effect) {
		return ShadowLog.getLogsForTag("SoundEngine").stream().anyMatch(l -> l.msg.startsWith("playEffect " + effect));
	}

	/** Opens the level as playLevel does and plays on until its opening pan is over. */
	GameNode play(int world, int level) {
		playLevel(world, level);
		waitForPlay();
		return game();
	}

	/** Where to tap the shown menu item whose selector has that name, or null. */
	CGPoint item(String selector) {
		return item(selector, 0);
	}

	/** Where to tap the n-th (from 0) shown menu item whose selector has that name, or null. */
	CGPoint item(String selector, int n) {
		for (CCNode node : nodes(scene(), new ArrayList<CCNode>()))
			if (node instanceof CCMenuItem && selector.equals(field(node, CCMenuItem.class, "selector_")) && n-- == 0)
				return centre(node);
		return null;
	}

	/**
	 * Opens a level as the player does once it is unlocked: the world's level select (as the world
	 * select opens it), then the level's item. The level is then still fading in.
	 */
	void playLevel(int world, int level) {
		LevelsMenuScene.saveData(0, world, level - 1);
		LevelsMenuScene select = new LevelsMenuScene();
		select.setWorldNumber(world - 1);
		CCScene scene = CCScene.node();
		scene.addChild(select);
		CCDirector.sharedDirector().replaceScene(scene);
		waitSeconds(0.1f);
		CGPoint p = item("buttonCall", level - 1);
		tap(p.x, p.y);
	}

	void tapItem(String selector) {
		CGPoint p = item(selector);
		if (p == null)
			throw new AssertionError("no item " + selector + " on screen:\n" + screen());
		tap(p.x, p.y);
	}

	/** The shown nodes under node, depth first. */
	private static List<CCNode> nodes(CCNode node, List<CCNode> out) {
		if (node != null && node.getVisible()) {
			out.add(node);
			if (node.getChildren() != null)
				for (CCNode c : node.getChildren())
					nodes(c, out);
		}
		return out;
	}

	/** The middle of a node in winSize space. */
	private static CGPoint centre(CCNode node) {
		float x = node.getBoundingBox().origin.x + node.getBoundingBox().size.width / 2;
		float y = node.getBoundingBox().origin.y + node.getBoundingBox().size.height / 2;
		for (CCNode p = node.getParent(); p != null; p = p.getParent()) {
			CGPoint a = (CGPoint) field(p, CCNode.class, "anchorPoint_");
			x = (x - a.x * p.getContentSize().width) * p.getScaleX();
			y = (y - a.y * p.getContentSize().height) * p.getScaleY();
			double r = Math.toRadians(p.getRotation());
			float rx = (float) (x * Math.cos(r) + y * Math.sin(r)), ry = (float) (-x * Math.sin(r) + y * Math.cos(r));
			x = rx + p.getPosition().x;
			y = ry + p.getPosition().y;
		}
		return CGPoint.make(x, y);
	}

	private static Object field(Object o, Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown labels. */
	List<String> labels() {
		List<String> out = new ArrayList<String>();
		for (CCNode n : nodes(scene(), new ArrayList<CCNode>())) {
			if (n instanceof CCLabel)
				out.add(((CCLabel) n).getString());
			else if (n instanceof CCBitmapFontAtlas)
				out.add(((CCBitmapFontAtlas) n).getString().toString());
		}
		return out;
	}

	/** What is on screen, as the launcher prints it. */
	String screen() {
		StringBuilder b = new StringBuilder();
		CCScene scene = scene();
		b.append("== scene:");
		if (scene != null && scene.getChildren() != null)
			for (CCNode n : scene.getChildren())
				b.append(' ').append(n.getClass().getSimpleName());
		b.append('\n');
		for (CCNode n : nodes(scene, new ArrayList<CCNode>()))
			if (n instanceof CCMenuItem && field(n, CCMenuItem.class, "selector_") != null) {
				CGPoint p = centre(n);
				b.append(String.format("   item %s at %.0f %.0f%n", field(n, CCMenuItem.class, "selector_"), p.x, p.y));
			}
		for (String l : labels())
			b.append("   label \"").append(l).append("\"\n");
		GameNode g = game();
		if (g != null) {
			b.append(String.format("   level %d-%d state %d score %d lives %d time %.1f", g.worldNumber, g.levelNumber,
					g.gameState_, g.score_, g.lives_, g.duration));
			if (g.hero_ != null && g.hero_.body_ != null)
				b.append(String.format(" hero %.0f %.0f", g.hero_.getPosition().x, g.hero_.getPosition().y));
			b.append('\n');
		}
		Dialog d = shownDialog();
		if (d != null)
			b.append("   dialog \"").append(((TextView) d.findViewById(android.R.id.message)).getText()).append("\"\n");
		for (Intent i : intents())
			b.append("   intent ").append(i.getAction() != null ? i.getAction() + " " + i.getData() : i.getComponent().getClassName())
					.append(i.getExtras() != null ? " " + i.getExtras() : "").append('\n');
		intents.clear();
		if (activity.isFinishing())
			b.append("   activity finished\n");
		return b.toString();
	}

	void close() {
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}
}
