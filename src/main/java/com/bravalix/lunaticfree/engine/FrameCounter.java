/*
 * Measures the frame rate from update, called once per frame, and adds the average of each batch
 * to the performance totals in GameConfig. When enough batches have run, it ends a running
 * performance test.
 */
package com.bravalix.lunaticfree.engine;

import android.os.SystemClock;

public final class FrameCounter {
    private static int sampleCount = 0;
    private static int frameTick = 0;
    private static int frameTimeMs = 0;
    public static float fpsSum = 0.0f;
    private static long lastFrameTime = 0;

    public static void update() {
        long currentTime = SystemClock.uptimeMillis();
        if (lastFrameTime == 0)
            lastFrameTime = currentTime;
        // The frame time is refreshed on every 12th call as the elapsed time times 1/12, truncated
        // to an int, and it stays 0 until the first such measurement, so no samples are taken
        // before then. Example: 200 ms over 12 frames gives 16 ms, which is 62.5 fps.
        if (frameTick++ == 11) {
            frameTick = 0;
            long elapsed = currentTime - lastFrameTime;
            lastFrameTime = currentTime;
            frameTimeMs = (int) (elapsed * 0.083333336f);
        }
        if (frameTimeMs > 0) {
            double currentFps = 1000.0 / frameTimeMs;
            sampleCount++;
            fpsSum += currentFps;
            // After 50 samples the mean is logged and added to perfFpsTotal. With perfTestFrames
            // at 250, the test stops after the 6th batch, since 6 * 50 = 300 exceeds 250.
            if (sampleCount >= 50) {
                fpsSum /= sampleCount;
                GameConfig.log("Framerate: " + fpsSum + "   Time/Frame:" + frameTimeMs);
                GameConfig.perfFpsTotal = fpsSum + GameConfig.perfFpsTotal;
                GameConfig.perfSampleCount++;
                if (GameConfig.perfSampleCount * 50 > GameConfig.perfTestFrames)
                    GameConfig.perfTestRunning = false;
                sampleCount = 0;
                fpsSum = 0.0f;
            }
        }
    }
}
