/*
 * Smoke test that opens the menu through GameHost, advances thirty frames and prints every shown
 * text joined by bars, asserting nothing.
 */
package com.bravalix.lunaticfree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the Lunatic activity on Robolectric until the intro level has loaded, then prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		GameHost host = GameHost.menu();
		host.frames(30);
		System.out.println("SCREEN: " + String.join(" | ", host.screen()));
	}
}
