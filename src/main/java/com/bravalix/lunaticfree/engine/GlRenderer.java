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
    public static int perspectiveRemaining = 1;
    static float lastFov;
    /**
     * These are GL_EXP, GL_EXP2 and GL_LINEAR, indexed by GameConfig.fogStyle. fogStyle must be 0
     * to 2, or applyFog throws.
     */
    static final int fogModes[] = {
        2048, 2049, 9729
    };

    static {
        lastFov = GameConfig.fieldOfView;
    }

    /**
     * Requires gl to be set. The fog color array is allocated once and refilled on every call.
     */
    public static void applyFog()
    {
        Color color2 = ColorFactory.get(ColorId.FOG);
        if (fogColor == null)
            fogColor = new float[4];
        fogColor[0] = color2.red;
        fogColor[1] = color2.green;
        fogColor[2] = color2.blue;
        fogColor[3] = color2.alpha;
        gl.glFogx(2917, fogModes[GameConfig.fogStyle]);
        gl.glFogfv(2918, fogColor, 0);
        gl.glFogf(2914, GameConfig.fogDensityValue);
        gl.glHint(3156, 4352);
        gl.glFogf(2915, GameConfig.fogStart);
        gl.glFogf(2916, GameConfig.fogEnd);
    }

    public static void setAlphaThreshold(float f)
    {
        // Only fragments with alpha greater than f pass (GL_GREATER). This also switches alpha
        // testing on.
        gl.glAlphaFunc(516, f);
        gl.glEnable(3008);
    }

    public static void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        // This is float division, so a height of 0 gives an infinite or NaN ratio for the
        // projection.
        aspectRatio = (float)viewportWidth / viewportHeight;
        gl.glViewport(0, 0, width, height);
    }

    public static void drawScene(BallPhysics ballphysics)
    {
        // Enables the vertex, color and texture-coordinate arrays plus texturing and fog for the
        // draw. It then turns them all off so that later draws start from the same state.
        gl.glEnableClientState(32884);
        gl.glEnableClientState(32886);
        gl.glEnableClientState(32888);
        gl.glEnable(3553);
        gl.glEnable(2912);
        ballphysics.chunkMesh.drawTransparent();
        gl.glDisable(2912);
        gl.glDisable(3553);
        gl.glDisableClientState(32888);
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32886);
    }

    /**
     * Draws the model rotated by {@code ballAngle} degrees around the
     * body's rotation axis, pivoting at {@code lookTarget}.
     */
    public static void drawRotated(Vector3 lookTarget, float ballAngle, BallPhysics ballPhysics, ActorBody body, boolean transparentPass) {
        gl.glEnableClientState(32884);
        gl.glEnableClientState(32886);
        gl.glEnableClientState(32888);
        gl.glEnable(3553);
        gl.glEnable(3042);
        gl.glPushMatrix();
        // Translate, rotate, then translate back, so the model spins around lookTarget rather than
        // the origin. The push/pop pair keeps this transform out of the modelview afterwards.
        gl.glTranslatef(lookTarget.x, lookTarget.y, lookTarget.z);
        gl.glRotatef(ballAngle, body.velocity.x, body.velocity.y, body.velocity.z);
        gl.glTranslatef(-lookTarget.x, -lookTarget.y, -lookTarget.z);
        gl.glEnable(2912);
        ballPhysics.chunkMesh.drawBuffers(body, transparentPass);
        gl.glDisable(2912);
        gl.glDisableClientState(32888);
        gl.glDisable(3553);
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32886);
        gl.glPopMatrix();
    }

    /** Renders a frame looking from eyePos at lookTarget; the model is rotated by spinAngle. */
    public static void drawFrame(Vector3 eyePos, Vector3 lookTarget, Vector3 up, float spinAngle, BallPhysics ballPhysics, ActorBody body) {
        // The projection and the scene objects are rebuilt only while perspectiveRemaining is
        // positive. Raise it to apply a new fieldOfView, near or far plane, or aspect ratio. The
        // counter still drops when gl is null.
        if(perspectiveRemaining > 0) {
            if(gl != null) {
                float fov = GameConfig.fieldOfView;
                gl.glMatrixMode(5889);
                gl.glLoadIdentity();
                glu.gluPerspective(gl, fov, aspectRatio, GameConfig.nearPlane, GameConfig.farPlane);
                gl.glMatrixMode(5888);
                lastFov = GameConfig.fieldOfView;
                gl.glClear(16640);
                applyFog();
                // Each projection setup replaces cameraState and scene with new instances.
                cameraState = new CameraState();
                scene = new Scene();
            }
            perspectiveRemaining--;
        }
        Color bgColor = ColorFactory.get(ColorId.BACKGROUND);
        gl.glClearColor(bgColor.red, bgColor.green, bgColor.blue, bgColor.alpha);
        gl.glClear(16640);
        gl.glMatrixMode(5888);
        // The view matrix is rebuilt from identity every frame, so no transform carries over
        // between frames.
        gl.glLoadIdentity();
        glu.gluLookAt(gl, eyePos.x, eyePos.y, eyePos.z, lookTarget.x, lookTarget.y, lookTarget.z, up.x, up.y, up.z);
        drawRotated(lookTarget, spinAngle, ballPhysics, body, false);
    }

    public static void drawElements(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texCoordBuffer, ShortBuffer indexBuffer)
    {
        // The index count comes from capacity, not from limit or position, and an empty buffer
        // draws nothing. Indices are unsigned shorts forming triangles.
        int i = indexBuffer.capacity();
        if(i > 0)
        {
            gl.glVertexPointer(3, 5126, 0, vertexBuffer);
            gl.glColorPointer(4, 5126, 0, colorBuffer);
            gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
            gl.glDrawElements(4, i, 5123, indexBuffer);
        }
    }

    public static void drawElementsCount(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texCoordBuffer, ShortBuffer indexBuffer, int indexCount)
    {
        int i = indexBuffer.capacity();
        // Clamps the requested count to the buffer capacity. A count of 0 or less draws nothing.
        if(indexCount > i)
            indexCount = i;
        if(indexCount > 0)
        {
            // The color array is enabled only for this one draw.
            gl.glEnableClientState(32886);
            gl.glVertexPointer(3, 5126, 0, vertexBuffer);
            gl.glColorPointer(4, 5126, 0, colorBuffer);
            gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
            gl.glDrawElements(4, indexCount, 5123, indexBuffer);
            gl.glDisableClientState(32886);
        }
    }

    public static void setGl(GL gl) {
        GlRenderer.gl = (GL10) gl;
    }

    public static void disableAlphaTest()
    {
        gl.glDisable(3008);
    }

    public static void initGl()
    {
        // Sets nicest perspective correction, a black clear color, no face culling, depth testing
        // on, and clockwise front faces.
        gl.glHint(3152, 4354);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl.glDisable(2884);
        gl.glEnable(2929);
        gl.glFrontFace(2304);
    }

}
