package com.jalmero.eccgames.rith;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import com.velteno.rollinthehole.android.row.R;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGRect;

/**
 * Hosts the cocos2d director on one GL surface view and passes lifecycle, key, dialog and
 * movie-result events on to the running scene.
 */
public class GameActivity extends Activity {
	
	public static final int MOVIE_REQUEST_ID = 0;
	protected static final int RESET_GAME_DIALOG = 0;
	protected static final int RATE_US_DIALOG = 1;

	private CCGLSurfaceView mGLSurfaceView;

	private boolean mMoviePlaybackEnded = false;
	 private LevelsStarter currentLevelsStarter;
    
    private MovieLayerCallbackListener mMovieCallbackListener;
    
    // whether the player had the sound off when the activity paused
    private boolean mMutedBeforePause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Release settings: Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // keep screen on
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
        // Register the sound effects and music tracks.
        SimpleAudioEngine.sharedEngine().init(this);
        // Every sound is registered before the intro scene starts at the end of onCreate, so
        // scenes can play them from their first frame.
        SimpleAudioEngine.sharedEngine().registerEffect("menu_clik.wav", R.raw.menu_clik);
        SimpleAudioEngine.sharedEngine().registerEffect("pucharek -.wav", R.raw.pucharek);
        SimpleAudioEngine.sharedEngine().registerEffect("star.wav", R.raw.star);
        SimpleAudioEngine.sharedEngine().registerEffect("score.wav", R.raw.score);
        SimpleAudioEngine.sharedEngine().registerEffect("counter -.wav", R.raw.counter);
        SimpleAudioEngine.sharedEngine().registerEffect("yuhu_02.wav", R.raw.yuhu_02);
        SimpleAudioEngine.sharedEngine().registerEffect("yuhu_03.wav", R.raw.yuhu_03);
        SimpleAudioEngine.sharedEngine().registerEffect("yuhu_09.wav", R.raw.yuhu_09);
        SimpleAudioEngine.sharedEngine().registerEffect("yuhu_end.wav", R.raw.yuhu_end);
        SimpleAudioEngine.sharedEngine().registerEffect("bez_odbicia.wav", R.raw.bez_odbicia);
        SimpleAudioEngine.sharedEngine().registerEffect("duze_odbicie.wav", R.raw.duze_odbicie);
        SimpleAudioEngine.sharedEngine().registerEffect("zwykle_odbicie.wav", R.raw.zwykle_odbicie);
        SimpleAudioEngine.sharedEngine().registerEffect("gravity_change.wav", R.raw.gravity_change);
        SimpleAudioEngine.sharedEngine().registerEffect("ufo_beam_suck.wav", R.raw.ufo_beam_suck);
        SimpleAudioEngine.sharedEngine().registerEffect("new_malpa_escape.wav", R.raw.new_malpa_escape);
        SimpleAudioEngine.sharedEngine().registerEffect("level_complete_hole_v2.wav", R.raw.level_complete_hole_v2);
        SimpleAudioEngine.sharedEngine().registerEffect("menu_map_change_v1.wav", R.raw.menu_map_change_v1);
        SimpleAudioEngine.sharedEngine().registerEffect("rolling_blades_v2.wav", R.raw.rolling_blades_v2);
        SimpleAudioEngine.sharedEngine().registerEffect("ufo_flying_v4.wav", R.raw.ufo_flying_v4);
        SimpleAudioEngine.sharedEngine().registerEffect("player_injury_04.wav", R.raw.player_injury_04);
        SimpleAudioEngine.sharedEngine().registerEffect("humanoid_shoot_bubble_1.wav", R.raw.humanoid_shoot_bubble_1);
        SimpleAudioEngine.sharedEngine().registerEffect("new_zima_kreciola.wav", R.raw.new_zima_kreciola);
        
        SimpleAudioEngine.sharedEngine().registerSound("panda_kosmos_theme -.mp3", R.raw.panda_kosmos_theme);
        SimpleAudioEngine.sharedEngine().registerSound("lost_lollipop_03.mp3", R.raw.lost_lollipop_03);
        
        // Get the size of the display:
        final Display display_ = getWindowManager().getDefaultDisplay();
		int backWidth_ = display_.getWidth();
		int backHeight_ = display_.getHeight();
		
		Log.d("RITH", "Display default resozlution: " + backWidth_ + " " + backHeight_);
        
        // Create a new OpenGL surface view.
        this.mGLSurfaceView = new CCGLSurfaceView(this);
        // On this path the surface uses an 8-bit RGBA config with no depth or stencil buffer and a
        // translucent format. Both are set before the director attaches to the view.
        if (!MenuScene.versionSlowCheck()) {
        	mGLSurfaceView.setEGLConfigChooser(8,8,8,8,0,0);
        	this.mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // Add a surface holder callback, to know when the surfaceview comes to front, after it was in the background
        this.mGLSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.d("RITH", "GL surfaceDestroyed called");
			}
			
			public void surfaceCreated(SurfaceHolder holder) {
				Log.d("RITH", "GL surfaceCreated called");
			}
			
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				Log.d("RITH", "GL surfaceChanged called");
				
				// onActivityResult sets this flag, and the first surface change afterwards
				// consumes it. The flag is cleared even without a listener, so a listener set
				// later never sees an old movie end.
				if(mMoviePlaybackEnded) {
					Log.d("RITH", "GL surfaceChanged after movie ended");
					if(mMovieCallbackListener != null) {
						mMovieCallbackListener.myMovieFinishedCallback();
					}
					mMoviePlaybackEnded = false;
				}
				
			}
			
		});
        
        // Set the GLSurfaceView as the content of the Activity.
        this.setContentView(this.mGLSurfaceView);
        
        if (MenuScene.versionHDCheck()) {
	        // Stretch the viewport height to match the device aspect ratio at a fixed width.
	        final float viewportWidth_ = 768f;
	        // Float arithmetic, so there is no integer truncation. On a 480x800 display this gives
	        // 768 * 800 / 480 = 1280, which exceeds 1024, so scaleY = 1.25 and offsetY = 256.
	        final float viewportHeight_ = viewportWidth_ * backHeight_ / backWidth_;
	        
	        // The scale and offset are written only when the screen is taller than the design
	        // ratio. Otherwise they keep their prior values, which are the defaults of (1, 1) and
	        // (0, 0) unless an earlier onCreate in this process changed them.
	        if (viewportHeight_ > 1024) {
	        	CCDirector.sharedDirector().attachInView(this.mGLSurfaceView, CGRect.make(0, 0, viewportWidth_, viewportHeight_));
	           
	        	GameConstants.resolutionScale.set(1.0f, viewportHeight_ / 1024);
	        	GameConstants.resolutionOffset.set(0, viewportHeight_ - 1024);
	        	
	        } else {
	        	// Otherwise attach it to the view with the default size.
	            CCDirector.sharedDirector().attachInView(this.mGLSurfaceView, CGRect.make(0, 0, viewportWidth_, 1024));
	        }
        } else {
        	// Stretch the viewport height to match the device aspect ratio at a fixed width.
	        final float viewportWidth_ = 320f;
	        // On a 480x800 display this gives 320 * 800 / 480 ≈ 533.3, which exceeds 480, so
	        // scaleY ≈ 1.111 and offsetY ≈ 53.3.
	        final float viewportHeight_ = viewportWidth_ * backHeight_ / backWidth_;
	        
	        if (viewportHeight_ > 480) {
	        	CCDirector.sharedDirector().attachInView(this.mGLSurfaceView, CGRect.make(0, 0, viewportWidth_, viewportHeight_));
	           
	        	GameConstants.resolutionScale.set(1.0f, viewportHeight_ / 480);
	        	GameConstants.resolutionOffset.set(0, viewportHeight_ - 480);
	        	
	        } else {
	        	// Otherwise attach it to the view with the default size.
	            CCDirector.sharedDirector().attachInView(this.mGLSurfaceView, CGRect.make(0, 0, viewportWidth_, 480));
	        }
        }
        
		// Force portrait orientation
        CCDirector.sharedDirector().setDeviceOrientation(1);

        // Hide the FPS counter.
        CCDirector.sharedDirector().setDisplayFPS(false);

        // Frames per second.
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);

        // Create the intro scene.
        final CCScene scene = IntroScene.scene();
        
        // The saved control mode (1.0 tilt, 0.0 touch) is the one the levels start with.
        HUD.controlSetting = (short) (LevelsMenuScene.loadPlist(-8, -1) == 1 ? 0 : 1);
        
        // Run the scene.
        HUD.resetHUD = true;
        // The flag is set before the first scene runs, so the HUD starts from a reset state.
        CCDirector.sharedDirector().runWithScene(scene);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        	// This field is only ever assigned here and is never cleared. It keeps the last
        	// LevelsStarter seen, even after the running scene no longer contains one.
        	CCScene scn = CCDirector.sharedDirector().getRunningScene();
        	
        	if (scn != null && scn.getChildren() != null) { 
        		
        		for (final CCNode node : scn.getChildren()) { 
        					
        			if (node instanceof LevelsStarter) {
        				
        				currentLevelsStarter = (LevelsStarter) node;
        				currentLevelsStarter.pauseGame(true);
        				// After a 0.05 s delay this calls "buttonMenu" on the HUD, so the game
        				// comes back showing its menu. The action is queued just before the
        				// director is paused below.
        				currentLevelsStarter.hud_.runAction(CCSequence.actions(CCDelayTime.action(0.05f),CCCallFuncN.action(currentLevelsStarter.hud_, "buttonMenu")));
        			}
        			
        		}
        		
        		
        	}
        
          // Audio is muted and paused before the director pauses. onResume undoes these steps in
          // reverse order, leaving the sound off if the player had turned it off.
          mMutedBeforePause = SimpleAudioEngine.sharedEngine().isMute();
          SimpleAudioEngine.sharedEngine().mute();
          SimpleAudioEngine.sharedEngine().pauseAllAudio();
        // pause the director
          CCDirector.sharedDirector().pause();
    }
    
    @Override
    public void onResume() {
        super.onResume(); 
       
        if (!mMutedBeforePause)
        	SimpleAudioEngine.sharedEngine().unmute();
        // If the remembered level's HUD menu is not showing, music and effect volumes are set to 0
        // before audio resumes.
        if(currentLevelsStarter != null) {
        	if(currentLevelsStarter.hud_ != null) {
        		if(!currentLevelsStarter.hud_.menuVisible) {
        			
        			SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0);
                    SimpleAudioEngine.sharedEngine().setEffectsVolume(0);
        		
        		}
        	}
        }
        SimpleAudioEngine.sharedEngine().resumeAllAudio();
        
        // resume the director
        CCDirector.sharedDirector().resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
 
        // The director ends before the sound engine is cleaned up.
        CCDirector.sharedDirector().end();
        SimpleAudioEngine.sharedEngine().cleanupSoundEngine();
    }
    

	/**
	 * Ids 0 and 1 build the game's own dialogs, and any other id goes to the default handler.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case RESET_GAME_DIALOG:     
			dialog = SettingsScene.createResetDialog();
			break;
		case RATE_US_DIALOG:     
			dialog = MenuScene.createRateUsDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
		// Back and Menu are consumed on key down whenever a child of the running scene handles
		// them, and the action runs on key up. Returning true on both keeps the platform's default
		// Back handling from running. With no scene yet, false lets the system handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			CCScene scn = CCDirector.sharedDirector().getRunningScene();

			if (scn == null) {
				return false; // Don't handle key press here, no scene loaded
								// yet
			}

			// Only the first matching child is counted, in child order.
			if (scn.getChildren() != null) {
				for (final CCNode node : scn.getChildren()) {
					if (node instanceof SystemBackButtonCallback) {
						
						return true;
						
					}
				}
			}

		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			CCScene scn = CCDirector.sharedDirector().getRunningScene();

			if (scn == null) {
				return false; // Don't handle key press here, no scene loaded
								// yet
			}

			if (scn.getChildren() != null) {
				for (final CCNode node : scn.getChildren()) {
					if (node instanceof SystemMenuButtonCallback) {
						
						return true;
						
					}
				}
			}

		}
		
		
		return super.onKeyDown(keyCode, msg);
		
	}
	
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			CCScene scn = CCDirector.sharedDirector().getRunningScene();

			if (scn == null) {
				return false; // Don't handle key press here, no scene loaded
								// yet
			}

			// Only the first SystemBackButtonCallback child in child order is called.
			if (scn.getChildren() != null) {
				for (final CCNode node : scn.getChildren()) {
					if (node instanceof SystemBackButtonCallback) {
						
						final SystemBackButtonCallback callback = (SystemBackButtonCallback)node;
						
						callback.backPressed();
						
						return true;
						
					}
				}
			}

		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			CCScene scn = CCDirector.sharedDirector().getRunningScene();

			if (scn == null) {
				return false; // Don't handle key press here, no scene loaded
								// yet
			}

			if (scn.getChildren() != null) {
				// Only the first SystemMenuButtonCallback child in child order is called.
				for (final CCNode node : scn.getChildren()) {
					if (node instanceof SystemMenuButtonCallback) {
						
						final SystemMenuButtonCallback callback = (SystemMenuButtonCallback)node;
						
						callback.menuPressed();
						
						return true;
						
					}
				}
			}

		}
		
		
		return super.onKeyUp(keyCode, msg);
		
	}
	
	/** This method is called when the sending activity has finished, with the
	 * result it supplied.
	 * @param requestCode The original request code as given to startActivityForResult().
	 * @param resultCode From sending activity as per setResult().
	 * @param data From sending activity as per setResult().
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// resultCode is not checked, so any return from the movie request counts as the end of
		// playback.
		if (requestCode == MOVIE_REQUEST_ID) {
			// The movie callback fires on the next surface change.
			mMoviePlaybackEnded = true;
		}
		
	}

	
	/**
	 * There is only one listener, and each call replaces the previous one.
	 */
	public void setOnMovieFinishListener(MovieLayerCallbackListener callbackListener) {
		
		mMovieCallbackListener = callbackListener;
		
	}
	
	static {
        // This runs once when the class is initialised, before any activity code. If the library
        // cannot be loaded, the class fails to initialise.
        System.loadLibrary("gdx");
    }

}
