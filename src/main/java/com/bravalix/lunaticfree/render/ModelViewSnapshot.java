/*
 * Reads GL_MODELVIEW_MATRIX into a 16-float buffer after loading identity inside a push/pop. With
 * modelview current, it stores identity and leaves the GL state unchanged.
 */
package com.bravalix.lunaticfree.render;

import com.bravalix.lunaticfree.math.Vector3;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

public final class ModelViewSnapshot {
    Vector3 origin;
    FloatBuffer matrix;
    GL11 gl;
    public ModelViewSnapshot(GL11 _gl) {
        gl = _gl;
        matrix = FloatBuffer.allocate(16);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX,matrix);
        gl.glPopMatrix();
        origin = new Vector3();
    }
}
