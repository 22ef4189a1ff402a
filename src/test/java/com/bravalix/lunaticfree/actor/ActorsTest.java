package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.GameHost;
import com.bravalix.lunaticfree.LevelFiles;
import com.bravalix.lunaticfree.ball.FrameContext;
import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.GameRenderer;
import com.bravalix.lunaticfree.levels.GameState;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ActorsTest {
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void explore() throws Exception {
		GameHost host = new GameHost();
		host.runUntil(() -> !GameState.soundEnabled && host.screen().contains("Play"), 60000);
		GameRenderer renderer = (GameRenderer) field(host.activity, "renderer");
		Handler handler = (Handler) field(host.activity, "uiHandler");
		Level level = new Level();
		LevelLoader.loadLevel(new ByteArrayInputStream(LevelFiles.track("T").bytes()), level);
		level.frameCtx = new FrameContext();
		level.spareCtx = new FrameContext();
		renderer.setWorld(level);
		handler.sendEmptyMessage(0);
		host.frames(1);
		for (int i = 0; i < 300; i++) {
			host.frames(1);
			if (i % 10 == 0)
				System.out.println(i + " pos " + str(renderer.getWorld().body.position) + " vel " + str(renderer.getWorld().body.velocity) + " t " + renderer.getWorld().body.touching + " run " + GameState.running);
		}
	}

	static String str(com.bravalix.lunaticfree.math.Vector3 v) {
		return String.format("(%.3f %.3f %.3f)", v.x, v.y, v.z);
	}
}
