package com.bravalix.lunaticfree.engine;

import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.ball.FrameContext;
import com.bravalix.lunaticfree.ball.FrameLoader;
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
        FloatTableLoader.setStream(renderer.context.getResources().openRawResource(GameState.bestTotal));
        // world is assigned before its frame fields are filled in.
        renderer.world = GameRenderer.loadLevel(renderer.context, GameState.bestSeconds);
        renderer.world.frame = new FrameContext();
        renderer.world.frameLoader = new FrameLoader();
        InputStream frameStream = renderer.context.getResources().openRawResource(GameState.bestHundredths);
        DataInputStream frameData = new DataInputStream(new BufferedInputStream(frameStream));
        renderer.world.frameLoader.read(frameData, renderer.world.frame);
        int thisLevel = GameState.getLevelIndex();
        int totalFrames = renderer.world.frame.count();
        // The thresholds scale the frame count, for example 1000 frames times a factor of 0.5
        // gives 500.
        LevelData.selectedLevel = (int)(totalFrames * LevelData.getBronzeFactor(thisLevel));
        LevelData.unlockedLevels = (int)(totalFrames * LevelData.getSilverFactor(thisLevel));
        LevelData.levelCount = (int)(totalFrames * LevelData.getGoldFactor(thisLevel));
        renderer.world.frameTemplate = new FrameContext();
        renderer.world.templateLoader = new FrameLoader();
        // The same resource is read a second time, so frameTemplate gets its own FrameContext
        // apart from frame.
        InputStream templateStream = renderer.context.getResources().openRawResource(GameState.bestHundredths);
        DataInputStream data = new DataInputStream(new BufferedInputStream(templateStream));
        renderer.world.templateLoader.read(data, renderer.world.frameTemplate);
        LevelProgress.getInstance();
        LevelProgress.copyPath(renderer.world.frameTemplate, GameState.levelIndex);
        // Message 8 is sent only after every field above has been set.
        renderer.handler.sendEmptyMessage(8);
    }
}
