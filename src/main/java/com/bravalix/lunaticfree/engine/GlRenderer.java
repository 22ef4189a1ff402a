/*
 * Wraps a static GL10 context to set up the projection, fog and viewport, and to draw the ball
 * physics chunk mesh. setGl must run before any other call, and setViewport before the first
 * drawFrame, since drawFrame builds the perspective from the aspect ratio that setViewport stores.
 * drawFrame clears the frame, places the camera with gluLookAt and then calls drawRotated for the
 * mesh draw. drawElements and drawElementsCount set the array pointers and issue indexed triangle
 * draws.
 */
package com.bravalix.lunaticfree.engine;

import android.opengl.GLU;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render2.BallPhysics;
import com.bravalix.lunaticfree.track.CameraState;
import com.bravalix.lunaticfree.track.Color;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.Scene;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class GlRenderer {
    public static Scene scene;
    public static CameraState cameraState;
    public static GLU glu = new GLU();
    public static float viewportWidth;
    public static float viewportHeight;
    public static int drawPasses = 1;
    public static GL10 gl;
    static float[] fogColor;
    private static float aspectRatio;
    /**
     * While this is above 0, drawFrame rebuilds the projection, fog, CameraState and Scene, then
     * decrements it. Starting at 1, this happens on the first frame only; setting it back to 1
     * forces one more rebuild. If gl is still null at that point, the counter drops anyway.
     */
    public static int perspectiveRemaining = 1;
    static float lastFov;
    /**
     * Indexed by GameConfig.fogStyle: 0 is exponential, 1 is squared exponential and 2 is linear.
     * Density matters only in the exponential modes, and start and end only in linear mode.
     */
    static final int fogModes[] = {
        GL10.GL_EXP, GL10.GL_EXP2, GL10.GL_LINEAR
    };

    static {
        lastFov = GameConfig.fieldOfView;
    }

    public static void applyFog()
    {
        Color color2 = ColorFactory.get(ColorId.FOG);
        if (fogColor == null)
            fogColor = new float[4];
        fogColor[0] = color2.red;
        fogColor[1] = color2.green;
        fogColor[2] = color2.blue;
        fogColor[3] = color2.alpha;
        // A fogStyle outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        gl.glFogx(GL10.GL_FOG_MODE, fogModes[GameConfig.fogStyle]);
        gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);
        gl.glFogf(GL10.GL_FOG_DENSITY, GameConfig.fogDensityValue);
        gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);
        gl.glFogf(GL10.GL_FOG_START, GameConfig.fogStart);
        gl.glFogf(GL10.GL_FOG_END, GameConfig.fogEnd);
    }

    public static void setAlphaThreshold(float f)
    {
        // Only fragments with alpha greater than f pass. This also switches alpha
        // testing on.
        gl.glAlphaFunc(GL10.GL_GREATER, f);
        gl.glEnable(GL10.GL_ALPHA_TEST);
    }

    public static void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        // Float division: 1280 by 720 gives about 1.78. A height of 0 gives infinity or NaN, which
        // then reaches gluPerspective.
        aspectRatio = viewportWidth / viewportHeight;
        gl.glViewport(0, 0, width, height);
    }

    public static void drawScene(BallPhysics ballphysics)
    {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_FOG);
        // Fog is on only during the mesh draw, and every client state enabled above is disabled
        // afterwards. Blending is not touched.
        ballphysics.chunkMesh.drawTransparent();
        gl.glDisable(GL10.GL_FOG);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    /**
     * Draws the model rotated by {@code ballAngle} degrees around the
     * body's rotation axis, pivoting at {@code lookTarget}.
     */
    public static void drawRotated(Vector3 lookTarget, float ballAngle, BallPhysics ballPhysics, ActorBody body, boolean transparentPass) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // GL_BLEND is enabled here and is still enabled when the method returns.
        gl.glEnable(GL10.GL_BLEND);
        gl.glPushMatrix();
        // Translating, rotating and translating back turns the model about lookTarget rather than
        // about the origin, with body.velocity as the rotation axis.
        gl.glTranslatef(lookTarget.x, lookTarget.y, lookTarget.z);
        gl.glRotatef(ballAngle, body.velocity.x, body.velocity.y, body.velocity.z);
        gl.glTranslatef(-lookTarget.x, -lookTarget.y, -lookTarget.z);
        gl.glEnable(GL10.GL_FOG);
        ballPhysics.chunkMesh.drawBuffers(body, transparentPass);
        gl.glDisable(GL10.GL_FOG);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPopMatrix();
    }

    /** Renders a frame looking from eyePos at lookTarget; the model is rotated by spinAngle. */
    public static void drawFrame(Vector3 eyePos, Vector3 lookTarget, Vector3 up, float spinAngle, BallPhysics ballPhysics, ActorBody body) {
        if(perspectiveRemaining > 0) {
            if(gl != null) {
                gl.glMatrixMode(GL10.GL_PROJECTION);
                gl.glLoadIdentity();
                glu.gluPerspective(gl, GameConfig.fieldOfView, aspectRatio, GameConfig.nearPlane, GameConfig.farPlane);
                gl.glMatrixMode(GL10.GL_MODELVIEW);
                lastFov = GameConfig.fieldOfView;
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                applyFog();
                cameraState = new CameraState();
                scene = new Scene();
            }
            perspectiveRemaining--;
        }
        // The background color is read on every frame, so a change to it shows on the next frame.
        Color bgColor = ColorFactory.get(ColorId.BACKGROUND);
        gl.glClearColor(bgColor.red, bgColor.green, bgColor.blue, bgColor.alpha);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        glu.gluLookAt(gl, eyePos.x, eyePos.y, eyePos.z, lookTarget.x, lookTarget.y, lookTarget.z, up.x, up.y, up.z);
        // drawFrame always passes false for transparentPass.
        drawRotated(lookTarget, spinAngle, ballPhysics, body, false);
    }

    public static void drawElements(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texCoordBuffer, ShortBuffer indexBuffer)
    {
        // The count comes from the buffer's capacity, so the whole index buffer is drawn; a buffer
        // with capacity 0 draws nothing.
        int i = indexBuffer.capacity();
        if(i > 0)
        {
            // A stride of 0 means tightly packed arrays: 3 floats per position, 4 per color and 2
            // per texture coordinate.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, i, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

    public static void drawElementsCount(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texCoordBuffer, ShortBuffer indexBuffer, int indexCount)
    {
        int i = indexBuffer.capacity();
        // Clamps the count to the buffer: asking for 900 indices from a 600-index buffer draws
        // 600. A count of 0 or less draws nothing.
        if(indexCount > i)
            indexCount = i;
        if(indexCount > 0)
        {
            // The color array is switched on only for this draw and switched off afterwards,
            // whatever its state was before.
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
    }

    public static void setGl(GL gl) {
        // The cast needs a GL10 implementation; anything else throws ClassCastException.
        GlRenderer.gl = (GL10) gl;
    }

    public static void disableAlphaTest()
    {
        gl.glDisable(GL10.GL_ALPHA_TEST);
    }

    public static void initGl()
    {
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glFrontFace(GL10.GL_CW);
    }

}
