/*
 * Draws one horizontal textured quad, built once from an extent, with an alpha and size factor set
 * beforehand; setTile picks which part of the texture it shows. Each draw lowers the quad by
 * shadowYOffset below the given position and turns on, then off again, the GL state it needs.
 */
package com.bravalix.lunaticfree.actor;

import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.MeshBuilder;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.track.TriangleStrip;

import javax.microedition.khronos.opengles.GL10;

public final class ShadowRenderer {
	static float shadowYOffset = -0.200f;

	float alpha = 1.0f;
	/** A size factor on every draw. */
	float factor = 1.0f;
	MeshBuilder mesh;

	/**
	 * Two triangles at height extent.y spanning ±extent.x by ±extent.z; setTile or setQuad
	 * replaces their texture coordinates.
	 */
	public ShadowRenderer(Vector3 extent) {
		mesh = new MeshBuilder();

		mesh.begin();
		mesh.addVertex(-extent.x, extent.y, -extent.z, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		mesh.addVertex(extent.x, extent.y, -extent.z, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		mesh.addVertex(extent.x, extent.y, extent.z, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f);

		mesh.addVertex(-extent.x, extent.y, -extent.z, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f);
		mesh.addVertex(extent.x, extent.y, extent.z, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f);
		mesh.addVertex(-extent.x, extent.y, extent.z, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f);
		mesh.end();
	}

	public final void setAlpha(float value) {
		alpha = value;
	}

	public final void setScale(float value) {
		factor = value;
	}

	/**
	 * One UV pair per vertex in the constructor's order: (u0,v0), (u1,v0), (u1,v1) for the first
	 * triangle and (u0,v0), (u1,v1), (u0,v1) for the second, so u runs along x and v along z.
	 */
	final void setQuad(float u0, float v0, float u1, float v1) {
		TriangleStrip strip = mesh.texCoords;

		strip.clear();
		strip.add(u0);
		strip.add(v0);
		strip.add(u1);
		strip.add(v0);
		strip.add(u1);
		strip.add(v1);
		strip.add(u0);
		strip.add(v0);
		strip.add(u1);
		strip.add(v1);
		strip.add(u0);
		strip.add(v1);
	}

	public final void draw(Vector3 pos) {
		drawScaledRotated(pos, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
	}

	final void drawScaled(Vector3 pos, float pitch, float yaw, float scaleZ, float scaleX) {
		drawScaledRotated(pos, pitch, yaw, scaleZ, scaleX, 1.0f);
	}

	final void drawScaledRotated(Vector3 pos, float pitch, float yaw, float scaleZ, float scaleX,
			float scaleY) {
		GlRenderer.gl.glEnable(GL10.GL_BLEND);
		GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
		GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		// GL applies the last transform first: vertices are pitched about x, yawed about y, scaled
		// along the resulting world axes, then moved.
		GlRenderer.gl.glPushMatrix();
		GlRenderer.gl.glTranslatef(pos.x, shadowYOffset + pos.y, pos.z);
		// scaleZ is used as the z scaleX, so draw() passes 1.0 to keep the depth unchanged.
		GlRenderer.gl.glScalef(scaleX * factor, scaleY * factor, scaleZ * factor);
		GlRenderer.gl.glRotatef(yaw, 0.0f, 1.0f, 0.0f);
		GlRenderer.gl.glRotatef(pitch, 1.0f, 0.0f, 0.0f);
		mesh.draw();
		GlRenderer.gl.glPopMatrix();
		GlRenderer.gl.glDisable(GL10.GL_BLEND);
		GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GlRenderer.gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public final void setTile(TileType tile) {
		float[] uv = new float[4];
		ActorUtil.computeUvBounds(uv, tile);
		setQuad(uv[0], uv[1], uv[2], uv[3]);
	}
}
