/*
 * Builds and draws a layered, fading trail: the constructor opens five meshes, buildTrail adds one
 * quad per layer around a position, updateTrail closes them, and drawTrail draws the layers with a
 * small circular wobble that advances each call. begin is called only in the constructor,
 * following the begin, addVertex, end, draw order of ShadowRenderer.
 */
package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.MeshBuilder;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;

import javax.microedition.khronos.opengles.GL10;

public final class TrailEffect {
	static float alpha = 0.8f;
	static float red = 1.0f;
	static float green = 1.0f;
	static float blue = 1.0f;

	float time = 0.0f;

	/**
	 * meshes is sized from segments at field initialization, which works because segments is
	 * declared first; changing segments later does not resize it.
	 */
	int segments = 5;

	MeshBuilder[] meshes = new MeshBuilder[segments];

	public TrailEffect() {
		for (int i = 0; i < segments; i++) {
			meshes[i] = new MeshBuilder();
			meshes[i].begin();
		}
	}

	public final void updateTrail() {
		for (int i = 0; i < segments; i++) {
			meshes[i].end();
		}
	}

	public final void buildTrail(Vector3 pos, int textureOrdinal, float width, float height) {
		for (int i = 0; i < segments; i++) {
			// Layers are 0.1 apart: i = 0 to 4 gives -0.25, -0.15, -0.05, 0.05 and 0.15.
			float y = (i / ((float)segments)) * 2.0f * 0.25f - 0.25f;

			MeshBuilder trailTile = meshes[i];

			// write the quads
			Vector2 uv0 = new Vector2();
			Vector2 uv1 = new Vector2();
			Vector2 uv2 = new Vector2();

			TileType tile = TileRandomizer.tileByOrdinal(textureOrdinal);

			uv2.set(0.0f, 0.0f);
			TileRandomizer.getInstance().mapUv(tile, uv2, uv0);
			uv2.set(1.0f, 1.0f);
			TileRandomizer.getInstance().mapUv(tile, uv2, uv1);
			// Each quad spans ±width/2 in x and ±height/2 in z; vertices at the -z edge get alpha
			// 0 and those at +z get alpha, so each layer fades toward -z.
			trailTile.addVertex(pos.x - 0.5f * width, pos.y + y, pos.z - 0.5f * height, red,
					green, blue, 0.0f, uv0.x, uv0.y);
			trailTile.addVertex(pos.x + 0.5f * width, pos.y + y, pos.z - 0.5f * height, red,
					green, blue, 0.0f, uv1.x, uv0.y);
			trailTile.addVertex(pos.x + 0.5f * width, pos.y + y, pos.z + 0.5f * height, red,
					green, blue, alpha, uv1.x, uv1.y);
			trailTile.addVertex(pos.x - 0.5f * width, pos.y + y, pos.z - 0.5f * height, red,
					green, blue, 0.0f, uv0.x, uv0.y);
			trailTile.addVertex(pos.x + 0.5f * width, pos.y + y, pos.z + 0.5f * height, red,
					green, blue, alpha, uv1.x, uv1.y);
			trailTile.addVertex(pos.x - 0.5f * width, pos.y + y, pos.z + 0.5f * height, red,
					green, blue, alpha, uv0.x, uv1.y);
		}
	}

	public final void drawTrail() {
		GlRenderer.gl.glEnable(GL10.GL_BLEND);
		GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		GlRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);

		time += 1.0f;

		for (int i = 0; i < segments; i++) {
			GlRenderer.gl.glPushMatrix();
			// Moves each layer on a circle of radius 0.1 in x-z, with a phase per i; at time 10, i
			// 0 (the top layer, meshes[4]) sits at x ≈ 0.084, z ≈ 0.054.
			GlRenderer.gl.glTranslatef(FloatMath.sin((time + (i * 0.1f)) * 0.1f + i * 77) * 0.1f,
					0.0f, FloatMath.cos((time + (i * 0.1f)) * 0.1f + i * 77) * 0.1f);
			meshes[segments - 1 - i].draw();
			GlRenderer.gl.glPopMatrix();
		}

		GlRenderer.gl.glDisable(GL10.GL_BLEND);
		GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		GlRenderer.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GlRenderer.gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
