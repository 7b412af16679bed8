package com.jalmero.eccgames.rith;

/** System back button pressed callback. */
public interface SystemBackButtonCallback { 
	
	/** Call this method when system back button is pressed. */
	public void backPressed();

}
