package com.bravalix.lunaticfree.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;

import com.bravalix.lunaticfree.Lunatic;
import com.bravalix.lunaticfree.ball.Level;
import com.bravalix.lunaticfree.ball.MeshBuilder;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.hud.HudRenderer;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.render2.ChunkMesh;
import com.bravalix.lunaticfree.track.TileRandomizer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public Context context;
    public boolean brakeHeld;
    public float touchX;
    public boolean jumpPending;
    Handler handler;
    Vibrator vibrator;
    volatile Level world;
    HudRenderer hud;
    public static int animTick = 0;
    public int surfaceWidth;
    public int surfaceHeight;
    int cooldown = 0;
    int feedbackTimer = 0;
    private TextureLoader textureLoader = new TextureLoader();
    Vector3 cameraOffset = new Vector3();
    Vector3 smoothedEye = new Vector3();
    Vector3 cameraEye = new Vector3();
    Vector3 cameraTarget = new Vector3();
    Vector3 smoothedTarget = new Vector3();
    private boolean wasDead = false; public static int frameCount = 0;
    int lastTimeBonusCount = 0;
    static long lastFrameTime;

    public GameRenderer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrationHelper.vibrator = this.vibrator;
        VibrationHelper.setHandler(handler);
        MeshBuilder.handler = handler;
        this.world = new Level();
        this.hud = new HudRenderer(context);
    }

    public final void setShortDelay() {
        feedbackTimer = 60;
    }

    public final void setWorld(Level level) {
        this.world = level;
    }

    public final void setupGl(GL10 gl, boolean loadTexture) {
        GlRenderer.setGl(gl);
        GlRenderer.initGl();
        if (loadTexture) {
            int i = this.textureLoader.loadTexture(gl, this.context);
            TileRandomizer.getInstance();
            TileRandomizer.currentTileIndex = i;
        }
    }

    public final void setLongDelay() {
        feedbackTimer = 120;
    }

    public final Level getWorld() {
        return this.world;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        int k;
        // lastTimeBonusCount holds the previous frame's timeBonusCount, so message 49 goes out only
        // when timeBonusCount rose by exactly one since the last frame.
        if (lastTimeBonusCount == GameConfig.timeBonusCount - 1)
            handler.sendEmptyMessage(49);
        lastTimeBonusCount = GameConfig.timeBonusCount;
        long frameStart = System.currentTimeMillis();
        // feedbackTimer counts frames (60 from setShortDelay, 120 from setLongDelay), and message
        // 29 is sent once when it reaches zero.
        if (feedbackTimer > 0) {
            feedbackTimer--;
            if (feedbackTimer == 0)
                handler.sendEmptyMessage(29);
        }
        // reloadPending is consumed here, so the reload starts at most once per request, and only when
        // loadRequest equals loadRequested.
        if (GameState.reloadPending) {
            GameState.reloadPending = false;
            if (GameState.loadRequest == GameState.loadRequested) {
                // Setting loadRequest to -1 stops the same request from matching again; world
                // stays null until LevelLoader assigns it from its thread.
                GameState.loadRequest = -1;
                world = null;
                System.gc();
                new Thread(new LevelLoader(this)).start();
            }
        }
        // While levelLoading is true the whole frame is skipped, including the frame-rate cap.
        if (!GameState.levelLoading) {
            if (!GameState.inMenu) {
                // Message 36 fires only on the frame where the actor changes from alive to dead.
                if ((!wasDead) && (world.body.dead))
                    handler.sendEmptyMessage(36);
                wasDead = world.body.dead;
                // For example, a path length of 5 with speedLimit 2 gives 5 / 2 * 0.8 *
                // 100 = 200.
                GameState.speedPercent = (int)(world.body.velocity.length() / GameConfig.speedLimit * 0.8F * 100.0F);
                textureLoader.bindTexture(gl);
                GlRenderer.setGl(gl);
                // jumpPending is cleared only if it still matches the value passed to update; if
                // it changes during update, it is kept for the next frame.
                boolean previousAction = jumpPending;
                world.update(touchX, brakeHeld, jumpPending);
                if (jumpPending == previousAction) {
                    if (jumpPending)
                        handler.sendEmptyMessage(35);
                    jumpPending = false;
                }
                // Leaving the z range -2 to sizeZ + 5 sends message 12 every frame.
                if (world.body.position.z < -2.0F || world.body.position.z > world.physics.chunkMesh.sizeZ + 5)
                    handler.sendEmptyMessage(12);
                int hits = GameConfig.levelTicks;
                k = (int)GameConfig.levelSeconds;
                // A scale below 10 falls back to 59.
                if (k < 10)
                    k = 59;
                GameConfig.totalTime = GameConfig.ticksPerSecond * k;
                int value = GameConfig.ticksPerSecond * k - hits + GameConfig.timeBonusCount * 100;
                // timeBonusCount is rewritten so the formula lands on the cap. For example, with
                // ticksPerSecond 30, k 59, 0 hits and bonus 50: 6770 exceeds 2970, so the new bonus
                // is (30 * 40) / 100 = 12, giving 1770 + 1200 = 2970.
                if (value > GameConfig.ticksPerSecond * 99) {
                    int currentHits = GameConfig.levelTicks;
                    GameConfig.timeBonusCount = ((GameConfig.ticksPerSecond * (-k + 99) + currentHits) / 100);
                    value = GameConfig.ticksPerSecond * 99;
                }
                // A negative value dispatches event 6; otherwise it is drawn and stored in timeLeft.
                if (value < 0) {
                    GameEventDispatcher.dispatchEvent(6);
                } else {
                    hud.drawValue(gl, value);
                    GameConfig.timeLeft = value;
                }

            } else {
                textureLoader.bindTexture(gl);
                animTick++;
                // While loading, the animation advances 11 ticks per frame.
                if (GameState.loading)
                    animTick += 10;
                if ((Lunatic.startLevel != world) && (!GameConfig.debugMode)) {
                    // Orbit the camera around the centre of the level mesh
                    float t = animTick * 0.003F;
                    // world is null while LevelLoader runs; this return also skips the frame-rate
                    // cap.
                    if (world == null)
                    {
                        return;
                    }
                    ChunkMesh mesh = world.physics.chunkMesh;
                    float centerX = (mesh.maxX + mesh.minX) * 0.5F;
                    float centerZ = (mesh.maxZ + mesh.minZ) * 0.5F;
                    float radiusX = centerX - mesh.minX + -1.0F;
                    float radiusZ = centerZ - mesh.minZ + -1.0F;
                    // The radii are shrunk by 1 to keep the target inside the mesh, and the
                    // unequal frequencies keep the path from repeating quickly.
                    cameraTarget.set(centerX + radiusX * (float)Math.sin(1.1359F * t), 0.5F, (float)Math.cos(t * 1.0973F) * radiusZ + centerZ);
                    cameraEye.set(cameraTarget);
                    cameraOffset.set(0.0F, -4.0F, 1.5F);
                    cameraEye.add(cameraEye, cameraOffset);
                    if (cooldown > 0)
                        cooldown--;
                } else {
                    float f = animTick * 0.003F;
                    // With f advancing, the target sweeps x from 0 to 12 and z from 0 to 6.
                    cameraOffset.set(6.0F + 6.0F * (float)Math.sin(0.5F * f), 0.5F, 3.0F + 3.0F * (float)Math.sin(f));
                    cameraEye.set(cameraOffset.x, cameraOffset.y, cameraOffset.z);
                    cameraTarget.set(cameraEye);
                    cameraOffset.set(0.0F, -4.0F, 1.5F);
                    cameraEye.add(cameraEye, cameraOffset);
                }
                // smoothedEye and smoothedTarget move by 0.02 of the vector derived from them and the
                // new eye and target; only these smoothed values reach drawFrame.
                cameraOffset.cross(cameraEye, smoothedEye);
                cameraOffset.scale(0.02F);
                smoothedEye.add(smoothedEye, cameraOffset);
                cameraOffset.cross(cameraTarget, smoothedTarget);
                cameraOffset.scale(0.02F);
                smoothedTarget.add(smoothedTarget, cameraOffset);
                boolean flag = GameConfig.fullSceneRendering;
                // fullSceneRendering is forced off during drawing and restored afterwards.
                GameConfig.fullSceneRendering = false;
                if (world != null) {
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glEnable(GL10.GL_BLEND);
                    // The alpha threshold is 2/255.
                    GlRenderer.setAlphaThreshold(0.007843138F);
                    GlRenderer.drawFrame(smoothedEye, smoothedTarget, Vector3.UP, 0.0F, world.physics, world.body);
                    GlRenderer.drawScene(world.physics);
                    GlRenderer.disableAlphaTest();
                    GlRenderer.setAlphaThreshold(0.0F);
                    GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
                    GlRenderer.drawRotated(Vector3.TEMP, 0.0F, world.physics, world.body, true);
                    GlRenderer.gl.glEnable(GL10.GL_DEPTH_TEST);
                    GlRenderer.disableAlphaTest();
                    gl.glDisable(GL10.GL_BLEND);
                }
                GameConfig.fullSceneRendering = flag;
                frameCount++;
            }
            if (GameConfig.perfTestRunning)
                FrameCounter.update();
            long frameRate = GameConfig.ticksPerSecond;
            // Busy-wait to cap the frame rate
            while (System.currentTimeMillis() - frameStart < 1000L / frameRate)
                ;
            lastFrameTime = System.nanoTime();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GlRenderer.setGl(gl);
        GlRenderer.setViewport(width, height);
        this.hud.setViewSize(width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GlRenderer.setGl(gl);
        GlRenderer.initGl();
        hud.rebuildAtlas(gl);
        int i = textureLoader.loadTexture(gl, context);
        TileRandomizer.getInstance();
        TileRandomizer.currentTileIndex = i;
    }

    public static Level loadLevel(Context context, int resourceId) {
        Level level = new Level();
        com.bravalix.lunaticfree.ball.LevelLoader.loadLevel(context.getResources().openRawResource(resourceId), level);
        return level;
    }


}
