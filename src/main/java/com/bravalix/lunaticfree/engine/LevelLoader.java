package com.bravalix.lunaticfree.engine;

import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.ball.FrameContext;
import com.bravalix.lunaticfree.ball.PathRecorder;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.levels.LevelData;
import com.bravalix.lunaticfree.levels.LevelProgress;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

final class LevelLoader
        implements Runnable {
    final GameRenderer renderer;

    LevelLoader(GameRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Runs on a background thread started by GameRenderer; the resource ids come from GameState.
     */
    @Override
    public final void run() {
        FloatTableLoader.setStream(renderer.context.getResources().openRawResource(GameState.colorResId));
        // world is assigned before its frame fields are filled in.
        renderer.world = GameRenderer.loadLevel(renderer.context, GameState.levelResId);
        renderer.world.frameCtx = new FrameContext();
        renderer.world.pathA = new PathRecorder();
        InputStream frameStream = renderer.context.getResources().openRawResource(GameState.avatarResId);
        DataInputStream frameData = new DataInputStream(new BufferedInputStream(frameStream));
        renderer.world.pathA.read(frameData, renderer.world.frameCtx);
        int thisLevel = GameState.getLevelIndex();
        int totalFrames = renderer.world.frameCtx.last();
        // The thresholds scale the frame count, for example 1000 frames times a factor of 0.5
        // gives 500.
        LevelData.bronzeTime = (int)(totalFrames * LevelData.getBronzeFactor(thisLevel));
        LevelData.silverTime = (int)(totalFrames * LevelData.getSilverFactor(thisLevel));
        LevelData.goldTime = (int)(totalFrames * LevelData.getGoldFactor(thisLevel));
        renderer.world.spareCtx = new FrameContext();
        renderer.world.pathB = new PathRecorder();
        // The same resource is read a second time, so spareCtx gets its own FrameContext
        // apart from frameCtx.
        InputStream templateStream = renderer.context.getResources().openRawResource(GameState.avatarResId);
        DataInputStream data = new DataInputStream(new BufferedInputStream(templateStream));
        renderer.world.pathB.read(data, renderer.world.spareCtx);
        LevelProgress.getInstance();
        LevelProgress.copyPath(renderer.world.spareCtx, GameState.levelIndex);
        // Message 8 is sent only after every field above has been set.
        renderer.handler.sendEmptyMessage(8);
    }
}
