package com.jalmero.eccgames.rith;

/**
 * Callback invoked when a movie has finished playing.
 */
public interface MovieLayerCallbackListener {
	/**
	 * Called once a movie has finished playing.
	 */
	public void myMovieFinishedCallback();
}
