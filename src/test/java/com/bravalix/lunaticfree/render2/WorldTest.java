package com.bravalix.lunaticfree.render2;

import static org.junit.Assert.*;

import com.bravalix.lunaticfree.GlStandIn;
import com.bravalix.lunaticfree.LevelFiles;
import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.math.Vector3;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	static Level play(LevelFiles.Level file) throws Exception {
		GlRenderer.setGl(GlStandIn.create());
		Level level = new Level();
		LevelLoader.loadLevel(new ByteArrayInputStream(file.bytes()), level);
		level.body.respawn();
		Level.requestRestart();
		level.physics.chunkMesh.rebuild();
		GameState.running = false;
		GameState.suspended = false;
		GameConfig.hitCount = 0;
		return level;
	}

	static LevelFiles.Level row(int length) {
		LevelFiles.Level f = new LevelFiles.Level("W");
		f.sizeX = length;
		for (int x = 0; x < length; x++)
			f.floor(x, 0, 0, 0.5f, x == 1 ? LevelFiles.START : x == length - 1 ? LevelFiles.FINISH : LevelFiles.PLAIN);
		return f;
	}

	@Test
	public void explore() throws Exception {
		LevelFiles.Level f = row(12);
		f.entity(LevelFiles.CRATE, 5, 6.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0);
		f.entity(LevelFiles.CRATE, 5, 3.5f, 0.5f, 3.0f, 1, 1, 0.5f, 0, 0, 1, 2, 0.5f, 2);
		f.entity(LevelFiles.CRATE, 5, 9.5f, 0.5f, 3.0f, 1, 1, 0.5f, 0, 0, 1, 5, 0.5f, 2);
		Level level = play(f);
		ChunkMesh m = level.physics.chunkMesh;
		for (int i = 0; i < 400; i++) {
			level.update(0, false, false);
			if (i % 10 == 0) {
				System.out.print(i + " pos " + level.body.position.x + "," + level.body.position.z + " vel " + level.body.velocity.x + "," + level.body.velocity.z + " touch " + level.body.touching);
				for (Object o : m.entities) { Crate c = (Crate) o; System.out.print(" | " + c.config.x + " " + c.displacement.z + " " + c.active + " vz " + (m.getPositionBuffers()[0].get(c.vertexOffset * 3 + 2) - c.vertices[2])); }
				System.out.println();
			}
		}
	}
}
