package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuFlowTest {
	@Test
	public void explore() {
		GameHost host = new GameHost();
		System.out.println("R1 " + host.runUntil(() -> !GameState.soundEnabled && host.screen().contains("Play"), 60000));
		host.frames(30);
		System.out.println("S1 " + host.screen());
		host.click("Play");
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		System.out.println("G " + MenuOverlay.gridView.getChildCount() + " " + MenuOverlay.gridView.getHeight() + " " + MenuOverlay.gridView.getAdapter().getCount() + " ov " + MenuOverlay.overlayView.getHeight() + " mc " + MenuOverlay.menuContainer.getHeight()+ " decor " + host.activity.getWindow().getDecorView().getHeight() + " req " + MenuOverlay.gridView.isLayoutRequested()+ " vis " + MenuOverlay.gridView.isShown());
		System.out.println("S2 " + host.screen() + " toast " + ShadowToast.getTextOfLatestToast());
		host.click("1");
		System.out.println("R3 " + host.runUntil(() -> host.screen().contains("Level"), 60000));
		host.frames(5);
		System.out.println("S3 " + host.screen() + " idx " + GameState.levelIndex);
		host.click("Play");
		System.out.println("R4 " + host.runUntil(() -> GameState.finished, 60000));
		host.frames(50);
		System.out.println("S4 " + host.screen());
	}
}
