/*
 * Builds the level-select screen for one world and reads and writes the stored game progress. The
 * screen shows a back button, a tiled background and a grid of level buttons whose look comes from
 * the saved progress. Taps lead to a level, to an intro scene or back to the world sub-menu. The
 * constructor builds only the back button, so setWorldNumber must be called next: it stores the
 * world index that the button builder, the music choice and the callbacks all read. Progress lives
 * in Android SharedPreferences named "Data.plist", which the static saveData and loadPlist methods
 * handle through numeric type codes; each of them first writes every default key if the
 * "initialized" flag is missing.
 */
package com.jalmero.eccgames.rith;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.PlistParser;

public class LevelsMenuScene extends CCLayer implements SystemBackButtonCallback{
	
	/**
	 * Zero-based world index. Stored keys use worldNumber+1, so world 0 reads and writes the
	 * WORLD1_* keys.
	 */
	private int worldNumber;
	/**
	 * Holds only the level items, in level order; buttonCall depends on this to turn a tapped
	 * item's position back into a level number.
	 */
	private CCMenu menu;
	
	public LevelsMenuScene(){
		CGSize size = CCDirector.sharedDirector().winSize();
		// Doubles every pixel offset below when the HD assets are in use.
		float multHd = 1;
		if(MenuScene.versionHDCheck()){
			// Registers the frames in the shared cache so that the spriteFrameByName lookups here
			// and in createMenuButtons can find them.
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons-hd.plist");
			multHd = 2;
		}else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons.plist");
		}
		
		ccColor3B col = ccColor3B.ccc3(150,150,150);
		CCSprite itemSpr0 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("back.png"));
		CCSprite itemSpr0prest = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("back.png"));
		// The pressed copy is tinted gray so that a tap shows visibly.
		itemSpr0prest.setColor(col);
		CCMenuItemSprite itemInfo = CCMenuItemSprite.item(itemSpr0,itemSpr0prest,this,"backCallback");
		CCMenu menuB;
		if(MenuScene.versionSmallCheck()){
			// On small screens an invisible item with the back button's size and the same callback
			// is stacked below it, which doubles the height that can be tapped.
			CCMenuItemSprite extendingItemInfo = CCMenuItemSprite.item(CCSprite.sprite("empty_tex.png"),CCSprite.sprite("empty_tex.png"),this,"backCallback");
			extendingItemInfo.setContentSize(itemInfo.getContentSize());

			menuB = CCMenu.menu(itemInfo,extendingItemInfo);
			// The menu centre sits one full button height below the top, so the two stacked items
			// together start near the top edge. For example, with width 40 and multHd 1, x is 20 +
			// 2.5 = 22.5, which leaves the left edge 2.5 units from the screen edge.
			menuB.setPosition(CGPoint.ccp(itemInfo.getContentSize().width/2+2.5f*multHd,size.height-itemInfo.getContentSize().height-5*multHd));
			menuB.alignItemsVertically();
		}else {
			menuB = CCMenu.menu(itemInfo);
			menuB.setPosition(CGPoint.ccp(itemInfo.getContentSize().width/2+2.5f*multHd, size.height-itemInfo.getContentSize().height/2-2.5f*multHd));
		}
		
		// z-order 2 keeps the back button above the background strips, which setWorldNumber adds
		// later at the default z of 0.
		addChild(menuB,2);
	}
	/**
	 * Picks the track by comparing worldNumber with GameConstants.stars and GameConstants.ice; any
	 * other world gets the same track as ice.
	 */
	private void setBackgroundMusic(){
		if(worldNumber == GameConstants.stars){
			SimpleAudioEngine.sharedEngine().playBackgroundMusic("panda_kosmos_theme -.mp3");
		}else if(worldNumber == GameConstants.ice){
			SimpleAudioEngine.sharedEngine().playBackgroundMusic("lost_lollipop_03.mp3");
		}else {
			SimpleAudioEngine.sharedEngine().playBackgroundMusic("lost_lollipop_03.mp3");
		}
	}
	public void setWorldNumber(int num){
		worldNumber = num;
		// worldNumber has to be set before this call, because createMenuButtons builds its
		// preference keys from it.
		createMenuButtons();
		setBackgroundMusic();
		CGSize size = CCDirector.sharedDirector().winSize();
		// Tiles the background as one sprite per 4 units of width, each anchored at its left edge.
		// A width of 480 gives 120 sprites at x = 0, 4, ..., 476.
		for(int i=0;i<size.width/4;i++){
			// The frame number is num+1, so world 0 uses "tlo-01.png".
			CCSprite background = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("tlo-0%d.png",num+1)));
			background.setAnchorPoint(CGPoint.ccp(0, 0.5f));
			background.setPosition(CGPoint.ccp(i*4, size.height/2));
			background.setScaleX(GameConstants.resolutionScale.x);
			background.setScaleY(GameConstants.resolutionScale.y);
			
			if(MenuScene.versionHDCheck()){
				background.setScaleY(background.getScaleY()*1.067f);
			}
			
			addChild(background);
		}
		
		CCSprite spod = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("spod-0%d.png",num+1)));
		// Anchored at bottom centre, so the sprite rests on the bottom edge, centred across the
		// screen.
		spod.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		spod.setPosition(CGPoint.ccp(size.width/2, 0));
		addChild(spod);
	}
	
	/**
	 * Adds one menu item for each level index from 0 to MAXLEVELS-1. A level is open when its
	 * index is no more than the unlocked value stored for this world, so with 0 stored only level
	 * 1 is open, and with 3 stored levels 1 to 4 are open.
	 */
	private void createMenuButtons(){
		CGSize size = CCDirector.sharedDirector().winSize();
		CCSpriteSheet buttonsTextureNode;
		if(MenuScene.versionHDCheck()){
			buttonsTextureNode = CCSpriteSheet.spriteSheet("menu_buttons-hd.png");
		}else {
			buttonsTextureNode = CCSpriteSheet.spriteSheet("menu_buttons.png");
		}
		
		// The sprite sheet goes in at z 1, between the backgrounds and the menus.
		addChild(buttonsTextureNode,1);
		menu = CCMenu.menu();
		int multHd = 1;
		if(MenuScene.versionHDCheck())
			multHd = 2;
		// The map keys are one-based (LEVEL_STARS1 and so on), which is why the loop below looks
		// them up with i+1.
		HashMap<String, Object> dataDict = loadPlist(worldNumber+1);//per-level stars and times
		
		
		for(int i=0; i <GameConstants.MAXLEVELS;i++){
			CCMenuItemSprite item;
			int goldenFrame=0;
			// Reads the type-0 unlock value for this world; the value does not change while the
			// loop runs.
			int unlockedsLeveles = loadPlist(0,worldNumber+1);
			if(i<=unlockedsLeveles){
				CCSpriteFrame frameNormal = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("ikona-01a.png");
				CCSprite buttonNormal = CCSprite.sprite(frameNormal);
				CCSprite buttonNormalPress = CCSprite.sprite(frameNormal);

				item = CCMenuItemImage.item(buttonNormal, buttonNormal, buttonNormalPress, this, "buttonCall");

				// loadPlist(int) fills these keys from getInt, so the value is an Integer for
				// every index from 0 to MAXLEVELS and the cast and unboxing succeed.
				int starsNum = (Integer) dataDict.get(String.format("LEVEL_STARS%d",i+1));
				if (starsNum == 3) goldenFrame++;
				for (int z=0;z<starsNum;z++){
					CCSprite stars = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cukierek.png"));
					// Stars sit side by side from x = 20 units. With multHd 1, width 10 and scale
					// 1, they go at x 20, 31 and 42.
					stars.setPosition(CGPoint.ccp(20*multHd+stars.getContentSize().width*z*stars.getScale() + z*1*multHd,
							stars.getContentSize().height - 0.5f*multHd));
					item.addChild(stars, 1);
				}
				String str = String.format("%d", i+1);
				String file = "akadylan32.fnt";
				if (MenuScene.versionHDCheck())
					file = "akadylan32-hd.fnt";
				CCBitmapFontAtlas levelNum = CCBitmapFontAtlas.bitmapFontAtlas(str, file);
				levelNum.setScale(0.49f);
				// The level number label sits at (36, 40) inside the button, or (72, 80) on HD,
				// and is scaled to about half size.
				levelNum.setPosition(CGPoint.ccp(36*multHd,40*multHd));
				item.addChild(levelNum,1);

			}else {// locked levels
				CCSprite buttonLock = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("ikona-02.png"));
				CCSprite buttonLockPress = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("ikona-02.png"));
				// Locked items call buttonLockedCall, which gives tap feedback and opens nothing.
				item = CCMenuItemImage.item(buttonLock, buttonLock, buttonLockPress, this, "buttonLockedCall");
			}
			menu.addChild(item);
		}
		int menuHeightOffset;
		if(MenuScene.versionSmallCheck())
			menuHeightOffset=-10;
		else 
			menuHeightOffset=7;
		// The grid is centred 15 units left of the screen centre. Its vertical offset is -10 on
		// small screens and +7 otherwise, doubled on HD; HD on a normal screen gives +14.
		menu.setPosition(CGPoint.ccp((size.width/2)-15, size.height/2+menuHeightOffset*multHd));
		// Lays the items out in six rows of four, filled in creation order, so level 1 is the
		// first item of the first row.
		menu.alignItemsInColumns(4,4,4,4,4,4);
		
		trophyCheck();
		addChild(menu,2);
	}
	
	/**
	 * A plist number may parse as a Double or an Integer, so the Double cast is tried first and
	 * the Integer cast second. Any other type ends in an Error that wraps the second
	 * ClassCastException.
	 */
	private static float convertSettingsPlistObjectToFloat(Object tempGoldSeconds) {
		float val;
		try
		{
		   val = ((Double) tempGoldSeconds).floatValue();
		} catch (ClassCastException  ex) {
		   try
		   {
		     val = ((Integer) tempGoldSeconds).floatValue();
		   } catch (ClassCastException  exe) {
		       throw new java.lang.Error(exe);           
		    }                                      
		}
		return val;
	}
	
	//CALLS
	public void buttonLockedCall(Object sender) {
		// Plays the click and shrinks the button to 0.8 and back over 0.2 seconds, without
		// changing the scene.
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
    	((CCNode)sender).runAction(CCSequence.actions(CCScaleTo.action(0.1f, 0.8f),
    			CCScaleTo.action(0.1f, 1.0f)));
	}
	
	// reads the per-world progress values; no trophies are granted here
	private void trophyCheck(){
		// Index -1 makes loadPlist add up every level value of this world instead of reading a
		// single level.
		int diamondsCounter = loadPlist(worldNumber+1,-1);
		int goldCounter = loadPlist(0,worldNumber+1);
		
		if (goldCounter>=24 && worldNumber+1 != 3 && worldNumber+1 != 2){
		}
		int splashNum = loadPlist(worldNumber+20,-1);
	}
	
    public void buttonCall(Object sender) {
    	SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
    	((CCNode)sender).runAction(CCSequence.actions(CCScaleTo.action(0.1f, 0.8f),
    			CCScaleTo.action(0.1f, 1.0f)));
    	
    	// The index of the tapped item among the menu's children is the level number minus one;
    	// this holds because the menu holds only level items, added in level order.
    	int selectNum = ((CCNode)sender).getParent().getChildren().indexOf(sender);
    	// Level 1 of the first world opens the intro scene instead of loading the level directly.
    	if(worldNumber+1 == 1 && selectNum+1 == 1){
    		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,PlayIntroScene.scene()));
    	}else{
    		CCScene scene = CCScene.node();
    		LevelsStarter level = new LevelsStarter();
    	
    		// For example, world index 0 and item index 4 give "level1_5.svg".
    		String levelName = String.format("level%d_%d.svg",worldNumber+1,selectNum+1);
    		level.setLevelName(levelName,worldNumber+1,selectNum+1);//levelName, world, levelNum

    		HUD hud = HUD.HUDWithGameNode(level);
    		// The HUD is added at z 10 so it draws above the level, and hud_ gives the level a
    		// reference to the HUD that wraps it.
    		scene.addChild(hud, 10);
    		level.hud_ = hud;
    		scene.addChild(level);
    		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,scene));
    	}
    }
    
    public void backCallback(Object sender) {
    	SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
    	CCScene scn = CCScene.node();
    	SubMenuScene layer = new SubMenuScene();
    	// Passes the zero-based world index on unchanged.
    	layer.setSceneNumber(worldNumber);
    	scn.addChild(layer);
    	CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,scn));
    }
    
    public void hideInfoCall(Object sender) {
    	SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
    	// Removes the sender's parent, such as the menu that holds the tapped item, from this
    	// layer with cleanup.
    	removeChild(((CCNode)sender).getParent(),true);
    }
    //------------------------------------------
    public static void createPlist(){
    	SharedPreferences.Editor editor = CCDirector.sharedDirector().getActivity().getSharedPreferences("Data.plist", Context.MODE_PRIVATE).edit();
    	for(int i=1;i<=5;i++){
    		for(int j=0;j<=GameConstants.MAXLEVELS;j++){
				String levNum = String.format("WORLD%d_LEVEL%d",i,j);
				editor.putFloat(levNum, 0f);
				levNum = String.format("WORLD%d_LEVEL_STARS%d",i,j);
				editor.putInt(levNum, 0);
    		}
		}
    	for(int i=0;i<=5;i++){
			String levNum = String.format("UNLOCK_LEVEL_WORLD%d",i);
			editor.putFloat(levNum, 0f);
		}
    	
    	//OTHER DATA
    	editor.putFloat("CRYSTAL_SPLASH", 0f);
    	editor.putFloat("RATE", 0f);
    	editor.putFloat("CONTROLS", 0f);
    	
		editor.putInt("UNLOCK_WORLD", 0);
		editor.putInt("GLOBAL_COUNTER", 0);
		editor.putInt("DIE_COUNTER", 0);
		editor.putFloat("GLOBAL_TIME", 0f);
		// The flag is saved in the same commit as the defaults, so later reads and saves skip the
		// setup.
		editor.putBoolean("initialized", true);
		editor.commit();
    }
    
    /**Save level-star/time data into world<type>
	* @param type - world-data type (11-15)=LEVEL_STARS; (1-5)=LEVEL; (0)=unlock_next_LEVEL; (-1)=unlock_next_WORLD; (-2)=GLOBAL_COUNTER; 
	* (-3)=DIE_COUNTER; (99)=reset SCORE;(-4)=GLOBAL_TIME; -5=RATE; -6 splash with crystal; -8 control mode
	* @param index - world level; for (0) the world whose unlocked level is stored
	* @param data - value to store (for LEVEL_STARS the number of stars)
	*/
    public static void saveData(int type, int index,float data){
		SharedPreferences sp = CCDirector.sharedDirector().getActivity().getSharedPreferences("Data.plist", Context.MODE_PRIVATE);
		// Writes the defaults before any comparison below reads a stored value.
		if(!sp.getBoolean("initialized", false)){
			createPlist();
		}
		SharedPreferences.Editor editor = sp.edit();
		if(type == -6){
			editor.putFloat("CRYSTAL_SPLASH", data);
		}
		if(type == -5){
			editor.putFloat("RATE", data);
		}else if(type == -4){
			editor.putFloat("GLOBAL_TIME", data);
		}else if(type == -8){
			editor.putFloat("CONTROLS", data);
		}else if(type == -3){
			editor.putInt("DIE_COUNTER", (int)data);
		}else if(type == -2){
			editor.putInt("GLOBAL_COUNTER",(int) data);
		}else if(type == -1){
			// Raises the stored value only: with 2 stored, saving 1 leaves 2.
			if(data>sp.getInt("UNLOCK_WORLD", 0))editor.putInt("UNLOCK_WORLD",(int) data);
		}else if(type == 0){
			String levNum = String.format("UNLOCK_LEVEL_WORLD%d",index);
			// Stores the highest unlocked level for the world given by index.
			if(data>sp.getFloat(levNum, 0f))editor.putFloat(levNum, data);
		}else if(type >=1 && type <= 5){
			String levNum = String.format("WORLD%d_LEVEL%d",type,index);
			// Keeps the larger value: with 40.5 stored, saving 30 is ignored and saving 50
			// replaces it.
			if(data>sp.getFloat(levNum, 9999.1f))editor.putFloat(levNum, data);
		}else if(type >=11 && type <= 15){
			String levNum = String.format("WORLD%d_LEVEL_STARS%d",type-10,index);
			// The star count is stored as an int and only when it is higher than the stored count.
			if(data>sp.getInt(levNum, 0))editor.putInt(levNum, (int)data);
		}else if(type == 99){
			// Clears stars, times and unlock levels for worlds 1 to 4, then UNLOCK_WORLD. World 5
			// and the counters and settings are left as they are.
			for(int z=1;z<=4;z++){
				for(int s=0;s<=GameConstants.MAXLEVELS;s++){
					String levNumStars = String.format("WORLD%d_LEVEL_STARS%d",z,s);
					String levNumTime = String.format("WORLD%d_LEVEL%d",z,s);
					editor.putInt(levNumStars, 0);
					editor.putFloat(levNumTime, 0f);
				}
				String levUnlock = String.format("UNLOCK_LEVEL_WORLD%d",z);
				editor.putFloat(levUnlock, 0f);
				
			}
			editor.putInt("UNLOCK_WORLD", 0);
			
		}
		// One commit covers whichever branch ran; an unknown type commits without changes.
		editor.commit();
    }

    /**Load level-star/time data for scene<type>
	* @param type - world-level type (1-5)
	* @return HashMap<String, Object> = LEVEL, LEVEL_STARS
	*/
    public static HashMap<String, Object> loadPlist(int type){
    	SharedPreferences sp = CCDirector.sharedDirector().getActivity().getSharedPreferences("Data.plist", Context.MODE_PRIVATE);
		if(!sp.getBoolean("initialized", false)){
			createPlist();
		}
		// Holds LEVEL_STARS<j> as Integer and LEVEL<j> as Float for j from 0 to MAXLEVELS; a
		// missing time reads as 9999.1.
		HashMap<String, Object> plist = new HashMap<String, Object>();

		for(int j=0;j<=GameConstants.MAXLEVELS;j++){
			String levNumStars = String.format("WORLD%d_LEVEL_STARS%d",type,j);
			String levNumTime = String.format("WORLD%d_LEVEL%d",type,j);
			plist.put(String.format("LEVEL_STARS%d",j), sp.getInt(levNumStars, 0));
			plist.put(String.format("LEVEL%d",j), sp.getFloat(levNumTime, 9999.1f));
		}
		return plist;
    }
    
    /**Load int data for different types
	* @param type - world-level number (1-5)= LEVEL, (11-15)=LEVEL_STARS, (-1)=UNLOCK_WORLD, (0)= UNLOCK_LEVEL(<worldType>), (21-25)= STARS/world, (-2)=GLOBAL_COUNTER; (-3)=DIE_COUNTER;(-4)=GLOBAL_TIME;
	* (-5)=RATE; (-6)=CRYSTAL_SPLASH; (-8)=CONTROLS
	* @param index - number of the level/world; with (1-5) use (-1) for the sum over all levels
	* @return INT: LEVEL, LEVEL_STARS, STARS per world type
	*/
    public static int loadPlist(int type, int index){
    	SharedPreferences sp = CCDirector.sharedDirector().getActivity().getSharedPreferences("Data.plist", Context.MODE_PRIVATE);
		if(!sp.getBoolean("initialized", false)){
			createPlist();
		}
		
		int pointsSum;
		// Values stored as floats are cut to int, so a GLOBAL_TIME of 125.7 returns 125.
		if(type == -6){
			pointsSum = (int) sp.getFloat("CRYSTAL_SPLASH", 0f);
		}else if(type == -5){
			pointsSum = (int) sp.getFloat("RATE", 0f);
		}else if(type == -4){
			pointsSum = (int) sp.getFloat("GLOBAL_TIME", 0f);
		}else if(type == -8){
			pointsSum = (int) sp.getFloat("CONTROLS", 0f);
		}else if(type == -3){
			pointsSum = sp.getInt("DIE_COUNTER", 0);
		}else if(type == -2){//global counter
			pointsSum = sp.getInt("GLOBAL_COUNTER", 0);
		}else if(type == -1){
			pointsSum = sp.getInt("UNLOCK_WORLD", 0);
		}else if(type == 0){//unlocked levels
			String levNum = String.format("UNLOCK_LEVEL_WORLD%d",index);
			pointsSum = (int) sp.getFloat(levNum, 0f);
		}else if(type >=1 && type <= 5){
			// With index -1 the scores of levels 1 to 24 are summed, as the star total for types 21
			// to 25 is.
			if(index == -1){
				float sum=0;
					for (int i = 1; i <= GameConstants.MAXLEVELS; i++) {
						String levNum = String.format("WORLD%d_LEVEL%d",type,i);
						sum+=sp.getFloat(levNum, 9999.1f);
					}
					pointsSum = (int) sum;
			}else {
				String levNum = String.format("WORLD%d_LEVEL%d",type,index);
				pointsSum = (int) sp.getFloat(levNum, 9999.1f);
			}
		}else if(type >=11 && type <= 15){
			String levNum = String.format("WORLD%d_LEVEL_STARS%d",type-10,index);
			pointsSum = sp.getInt(levNum, 0);
		}else if(type >=21 && type <= 25){
			// Adds the star counts of levels 1 to MAXLEVELS, leaving out level 0; type 21 reads
			// the WORLD1 keys.
			pointsSum = 0;
			for (int i = 1; i <= GameConstants.MAXLEVELS; i++) {
				String levNum = String.format("WORLD%d_LEVEL_STARS%d",type-20,i);
				pointsSum+= sp.getInt(levNum, 0);
			}
		}else{
			// Any other type, 20 for example, returns 0.
			pointsSum = 0;
		}
		return pointsSum;
    }
    
    //GET SPLASHNUM/SPODLUGOSCI
    
    /**
     * Load spodlugosci and other setting.plist data for all levels in world<worldNumber>
     * @param worldNumber - world number
     * @return HashMap<String, Object> - the WORLD<i>worldNumber</i> entry of settings.plist
     */
    public static HashMap<String, Object> loadSettingsPlist(int worldNumber){
	   	// Parses settings.plist again on every call. HashMap.get returns null when there is no
	   	// entry for the requested world.
	   	HashMap<String, Object> settings = PlistParser.parse("settings.plist");
	 	String worldNum = String.format("WORLD%d",worldNumber);
    	HashMap<String, Object> levelpoints = (HashMap<String, Object>) settings.get(worldNum);
		return levelpoints;
    }
    
    /**
     * Load info (only spodlugosci) for level<levelNumber> in world<worldNumber> (1 = WORLD0 entry)
     * @param worldNumber
     * @param levelNumber
     * @return float spodlugosc
     */
   public static float loadSettingsPlist(int worldNumber, int levelNumber){
	   	HashMap<String, Object> settings = PlistParser.parse("settings.plist");
	 	// The world number is shifted down by one while the level number is not, so (1, 3) reads
	 	// WORLD0 / LEVEL3.
	 	String worldNum = String.format("WORLD%d",worldNumber-1);
    	HashMap<String, Object> levelpoints = (HashMap<String, Object>) settings.get(worldNum);
    	String levNum = String.format("LEVEL%d",levelNumber);
    	return convertSettingsPlistObjectToFloat(levelpoints.get(levNum));
    }


    @Override
    public void backPressed() {
        // Waits 0.1 seconds, then calls backCallback with this layer as the sender, so the back
        // key leads to the same screen as the back button.
        CCCallFuncN call = CCCallFuncN.action(this, "backCallback");
        runAction(CCSequence.actions(CCDelayTime.action(0.1f), call));
    }
}
