package com.jalmero.eccgames.rith;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game with Robolectric as its host and plays the inputs of -Dinput, separated by ';'
 * (see the README), printing the screen after each. The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void play() {
		ShadowLog.stream = System.out;
		GameDriver game = new GameDriver();
		System.out.print(game.screen());
		String inputs = System.getProperty("input", "");
		for (String input : (inputs.trim().isEmpty() ? "wait 5" : inputs).split(";")) {
			if (input.trim().isEmpty())
				continue;
			System.out.println("> " + input.trim());
			game.input(input);
			System.out.print(game.screen());
		}
		game.close();
	}
}
