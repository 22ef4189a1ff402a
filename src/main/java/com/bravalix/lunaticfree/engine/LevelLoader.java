/*
 * Builds a new level on a background thread, which GameRenderer.onDrawFrame starts when a pending
 * reload request matches. It reads the colour table, loads the level into renderer.world, and
 * reads the avatar recording into it. From the recording's last frame it derives the bronze,
 * silver and gold times. It then reads the same recording again into separate best-path state,
 * copies that into level progress, and finally sends message 8 to the renderer's handler.
 */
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

    @Override
    public final void run() {
        FloatTableLoader.setStream(renderer.context.getResources().openRawResource(GameState.colorResId));
        renderer.world = GameRenderer.loadLevel(renderer.context, GameState.levelResId);
        renderer.world.avatarTimes = new FrameContext();
        renderer.world.avatarPath = new PathRecorder();
        InputStream frameStream = renderer.context.getResources().openRawResource(GameState.avatarResId);
        DataInputStream frameData = new DataInputStream(new BufferedInputStream(frameStream));
        renderer.world.avatarPath.read(frameData, renderer.world.avatarTimes);
        int thisLevel = GameState.getLevelIndex();
        int totalFrames = renderer.world.avatarTimes.last();
        // For example, a last frame of 1000 with a bronze factor of 1.5 gives 1500, and the int
        // cast drops any fraction.
        LevelData.bronzeTime = (int)(totalFrames * LevelData.getBronzeFactor(thisLevel));
        LevelData.silverTime = (int)(totalFrames * LevelData.getSilverFactor(thisLevel));
        LevelData.goldTime = (int)(totalFrames * LevelData.getGoldFactor(thisLevel));
        renderer.world.bestTimes = new FrameContext();
        renderer.world.bestPath = new PathRecorder();
        // The same resource is read a second time, so bestTimes gets its own FrameContext
        // apart from avatarTimes.
        InputStream templateStream = renderer.context.getResources().openRawResource(GameState.avatarResId);
        DataInputStream data = new DataInputStream(new BufferedInputStream(templateStream));
        renderer.world.bestPath.read(data, renderer.world.bestTimes);
        LevelProgress.getInstance();
        LevelProgress.copyPath(renderer.world.bestTimes, GameState.levelIndex);
        // Message 8 is sent only after every read above has returned.
        renderer.handler.sendEmptyMessage(8);
    }
}
