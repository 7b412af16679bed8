package com.jalmero.eccgames.rith;

import android.app.ProgressDialog;
import android.content.Intent;

import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.transitions.CCFadeTransition;

/**
 * Pauses the music, plays the intro movie in its own activity, then loads world 1, level 1.
 */
public class PlayIntroScene extends CCLayer implements MovieLayerCallbackListener
{
	private ProgressDialog loadingProgressDialog;
	// returns a CCScene that contains this layer as the only child
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCNode layer = new PlayIntroScene();			
		// add layer as a child to scene
		scene.addChild(layer);			
		// return the scene
		return scene;
	}	
	public PlayIntroScene()
	{
		// Music stays paused until myMovieFinishedCallback resumes it.
		SimpleAudioEngine.sharedEngine().pauseBackgroundMusic();
	}
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
			
		// play movie 
		runAction(CCCallFuncN.action(this, "startMovie"));
	}
			
	public void startMovie(Object sender) {
		String fileName = "Intro.mp4";
		if(MenuScene.versionHDCheck())		
			fileName = "Intro-hd.mp4";				//FOR HD VERSION

		((GameActivity)CCDirector.sharedDirector().getActivity()).setOnMovieFinishListener(this);
		Intent movieIntent = new Intent(CCDirector.sharedDirector().getActivity(), MovieActivity.class);			
		movieIntent.putExtra("fileName", fileName);			
		CCDirector.sharedDirector().getActivity().startActivityForResult(movieIntent, 0);
	}
	// called when the intro movie has finished
	public void myMovieFinishedCallback() {
		// restart sound when movie finished   
		SimpleAudioEngine.sharedEngine().resumeBackgroundMusic();
		runAction(CCCallFuncN.action(this, "callScene"));
	}
	public void callScene(Object sender) {

		// The dialog stays up while the thread builds the level and is cancelled only after
		// replaceScene.
		final Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				// start scene
				int world = 1;
				int level = 1;				
				CCScene playScene = CCScene.node();
				// Produces "level1_1.svg".
				String levelName = String.format("level%d_%d.svg", world, level);
				LevelsStarter gameLayer = new LevelsStarter();
				gameLayer.setLevelName(levelName, world, level);
				
				HUD hudLayer = HUD.HUDWithGameNode(gameLayer);
				// The HUD sits at z 10, above the game layer added below.
				playScene.addChild(hudLayer, 10);
				
				gameLayer.hud_ = hudLayer;
					
				playScene.addChild(gameLayer);
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, playScene));
				loadingProgressDialog.cancel();
			}
		});
		// Android dialogs must be shown from the UI thread, not from the thread running this
		// callback, so the dialog is shown and the thread started there.
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				loadingProgressDialog = ProgressDialog.show(CCDirector.sharedDirector().getActivity(),"", "Loading...", true);
				thread.start();
			}
		});
	}
}
