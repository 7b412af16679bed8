package com.jalmero.eccgames.rith;

/** System menu button pressed callback. */
public interface SystemMenuButtonCallback {
	
	/** Call this method when system menu button is pressed. */
	public void menuPressed();

}
