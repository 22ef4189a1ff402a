/*
 * Holds the light setup plus shared meshes and colours for rendering. getInstance lazily creates
 * the single instance. Its constructor takes the GL and GLU objects from GlRenderer and builds a
 * border model plus two ten-segment discs, one orange and one black. setupLights copies the
 * ambient, diffuse and position arrays into direct buffers and applies them to light 0. It reads
 * the static gl that only the constructor assigns, so getInstance must run first.
 */
package com.bravalix.lunaticfree.render;

import android.opengl.GLU;

import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.track.Color;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.MeshBuilder;
import com.bravalix.lunaticfree.track.ModelBuilder;
import com.bravalix.lunaticfree.track.TileType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL10;

public final class LightingManager {
    public static GLU glu;
    private static ModelBuilder borderModel;
    private static LightingManager instance;
    private static GL11 gl;
    private static FloatBuffer lightPosition;
    private static FloatBuffer lightAmbience;
    private static FloatBuffer lightDiffuse;
    /**
     * The fourth component 1 makes light 0 a positional light at (10, 2, 12) rather than a
     * direction.
     */
    private static float lightPositionVect[] = { 10F, 2.0F, 12F, 1.0F };
    private static float lightAmbienceVect[] = { 0.5F, 0.5F, 0.5F, 1.0F };
    private static float lightDiffuseVect[] = { 1.0F, 1.0F, 1.0F, 1.0F };
    /**
     * Filled in the static block from the orange colour. Bright and soft are 40% of it with alpha
     * 0.75 and 0.35; dim and shadow are 20% with alpha 0.5 and 0.25.
     */
    static final Color baseColor;
    static final float brightColor[];
    static final float dimColor[];
    static final float softColor[];
    static final float shadowColor[];
    float scale;
    FloatBuffer matrixBuffer;
    FloatBuffer inverseBuffer;
    IntBuffer viewport;
    float tempVector[];
    MeshBuilder ringModel;
    MeshBuilder shadowModel;

private LightingManager() {
		scale = 1.0F;
		matrixBuffer = FloatBuffer.allocate(16);
		inverseBuffer = FloatBuffer.allocate(16);
		viewport = IntBuffer.allocate(4);
		tempVector = new float[3];
		
		// These static fields are set by the first instance; setupLights fails without gl being
		// set here.
		gl = (GL11)GlRenderer.gl;
		glu = GlRenderer.glu;
		borderModel = new ModelBuilder(TileType.STD_STREET_ONLY_BORDER, ColorFactory.get(ColorId.ORANGE));
		// Both discs fade from centerAlpha at the centre to alpha 0 at the rim.
		ringModel = createRing(ColorFactory.get(ColorId.ORANGE), 0.7F);
		shadowModel = createRing(ColorFactory.get(ColorId.BLACK), 0.6F);
	}
	// builds a ten-segment disc: each segment is the centre plus two rim points
private static MeshBuilder createRing(Color color, float centerAlpha) {
		MeshBuilder modelBuilder = new MeshBuilder();
		modelBuilder.begin();
		// Example: segment 2 runs from 72 to 108 degrees, that is from (sin 72°, cos 72°) to (sin
		// 108°, cos 108°).
		for(int i = 0; i < 10; i++) {
			modelBuilder.addVertex(0.0F, 0.0F, color.red, color.green, color.blue, centerAlpha);
			// Each segment spans 36 degrees. x uses sin and y uses cos, so segment 0 starts at (0,
			// 1). That makes 30 vertices in all, and only the centre vertex takes the centerAlpha
			// argument.
			float x0 = (float)Math.sin(i / 10.0F * 2.0F * 3.1415927F);
			float y0 = (float)Math.cos(i / 10.0F * 2.0F * 3.1415927F);
			float x1 = (float)Math.sin((i + 1) / 10.0F * 2.0F * 3.1415927F);
			float y1 = (float)Math.cos((i + 1) / 10.0F * 2.0F * 3.1415927F);
			modelBuilder.addVertex(x0, y0, color.red, color.green, color.blue, 0.0F);
			modelBuilder.addVertex(x1, y1, color.red, color.green, color.blue, 0.0F);
		}
		modelBuilder.end();
		return modelBuilder;
	}
	public static void setupLights() {
		// Each array is copied into a direct, native-order buffer holding 4 bytes per float.
		ByteBuffer lightAmbienceBuffer = ByteBuffer.allocateDirect(lightAmbienceVect.length * 4);
		lightAmbienceBuffer.order(ByteOrder.nativeOrder());
		lightAmbience = lightAmbienceBuffer.asFloatBuffer();
		lightAmbience.put(lightAmbienceVect);
		// Rewinding matters. put leaves the position at the end, and glLightfv reads from the
		// buffer's current position.
		lightAmbience.position(0);
		ByteBuffer lightDiffuseBuffer = ByteBuffer.allocateDirect(lightDiffuseVect.length * 4);
		lightDiffuseBuffer.order(ByteOrder.nativeOrder());
		lightDiffuse = lightDiffuseBuffer.asFloatBuffer();
		lightDiffuse.put(lightDiffuseVect);
		lightDiffuse.position(0);
		ByteBuffer lightPositionBuffer = ByteBuffer.allocateDirect(lightPositionVect.length * 4);
		lightPositionBuffer.order(ByteOrder.nativeOrder());
		lightPosition = lightPositionBuffer.asFloatBuffer();
		lightPosition.put(lightPositionVect);
		lightPosition.position(0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbience);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition);
	}
	
	public static LightingManager getInstance() {
		if(instance == null)
			instance = new LightingManager();
		return instance;
	}
	
	static {
		// Runs once when the class loads, before any instance exists.
		baseColor = ColorFactory.get(ColorId.ORANGE);
		brightColor = new float[] {
			baseColor.red * 0.4F, baseColor.green * 0.4F, baseColor.blue * 0.4F, 0.75F
		};
		dimColor = new float[] {
			baseColor.red * 0.2F, baseColor.green * 0.2F, baseColor.blue * 0.2F, 0.5F
		};
		softColor = new float[] {
			baseColor.red * 0.4F, baseColor.green * 0.4F, baseColor.blue * 0.4F, 0.35F
		};
		shadowColor = new float[] {
			baseColor.red * 0.2F, baseColor.green * 0.2F, baseColor.blue * 0.2F, 0.25F
		};
	}
}
