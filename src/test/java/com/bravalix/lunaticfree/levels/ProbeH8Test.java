package com.bravalix.lunaticfree.levels;

import static org.junit.Assert.*;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.view.View;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class ProbeH8Test {
	@Test
	public void probe() {
		MenuOverlay.lastSelection = -1;
		long t = System.currentTimeMillis();
		GameHost host = new GameHost();
		assertTrue(host.runUntil(() -> !GameState.soundEnabled && host.screen().contains("Play"), 60000));
		System.out.println("START ms " + (System.currentTimeMillis() - t) + " " + host.screen());
		host.click("Play");
		host.frames(5);
		System.out.println("PLAY " + host.screen());
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		System.out.println("PLAY2 " + host.screen()+" grid vis="+MenuOverlay.gridView.getVisibility()+" shown="+MenuOverlay.gridView.isShown()+" children="+MenuOverlay.gridView.getChildCount()+" count="+MenuOverlay.gridView.getAdapter().getCount()+" h="+MenuOverlay.gridView.getHeight()+" w="+MenuOverlay.gridView.getWidth()+" root h="+host.activity.getWindow().getDecorView().getHeight() + " layoutReq=" + MenuOverlay.gridView.isLayoutRequested());
		host.click("1");
		t = System.currentTimeMillis();
		boolean ok = host.runUntil(() -> !GameState.soundEnabled && host.screen().contains("Play"), 60000);
		System.out.println("LEVEL " + ok + " ms " + (System.currentTimeMillis() - t) + " " + host.screen());
		ViewGroup ad = (ViewGroup) host.activity.findViewById(R.id.my_ad_mob);
		System.out.println("AD " + ad.getChildAt(0).getVisibility());
		host.click("Play");
		host.frames(30);
		System.out.println("LIVE " + GameState.finished + " " + ad.getChildAt(0).getVisibility() + host.screen());
		host.click("||");
		host.frames(5);
		System.out.println("PAUSE " + ad.getChildAt(0).getVisibility() + host.screen());
	}
}
