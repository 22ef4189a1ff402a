/*
 * Keeps process-wide game and menu state as public statics: setting modes, level selection,
 * resource IDs, flags and loading progress, shared with the menu listener and the progress-bar
 * runnable. Loading progress is held twice, as an int for display and a float for scaled sums, and
 * the two advance methods keep them in step. formatTime turns a tick count into
 * minutes:seconds:hundredths using GameConfig.ticksPerSecond, and getBestTime applies it to the
 * stored score of the current levelIndex.
 */
package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.engine.GameConfig;

public final class GameState {
    /**
     * Ten texts, so valid indices are 0 to 9.
     */
    public static String[] hintMessages = {
            "Poor Visibility...",
            "Reversed Gravity...",
            "Normal Gravity...",
            "Hi Gravity",
            "Low Gravity",
            "Boing...",
            "Speed Down...",
            "Beamed...",
            "Inverse Control...",
            "Normal Control..."
    };
    public static boolean levelLoading = true;
    /**
     * The small step is added by advanceLoadProgress when GameConfig.hiQualityShadows is set, and
     * it is the base of every scaled addition. The large step is used otherwise.
     */
    private static int smallLoadStep = 12;
    private static int largeLoadStep = 24;
    /**
     * Whole-number progress that ProgressUpdater copies into the progress bar. After either
     * advance method it equals the truncated exactLoadProgress.
     */
    public static int loadProgress = 0;
    public static float exactLoadProgress = 0.0f;
    public static boolean segmentCounterDue = false;
    public static int lives = 0;
    public static int speed = 3;
    /**
     * Each setting has two constants, 1 for the first choice (hi or on) and 2 for the second, plus
     * a mode field holding one of them. The menu listener's IDs 120 to 128 switch the modes.
     */
    public static int hiQuality = 1;
    public static int lowQuality = 2;
    public static int qualityMode = lowQuality;
    public static int musicOn = 1;
    public static int musicOff = 2;
    public static int musicMode = musicOff;
    public static int tutorialOn = 1;
    public static int tutorialOff = 2;
    public static int tutorialMode = tutorialOff;
    public static int controlsOn = 1;
    public static int controlsOff = 2;
    public static int controlsMode = controlsOn;
    public static int loadRequested = 1;
    /**
     * Volatile, so a write on one thread is seen by reads on another without locking.
     */
    public static volatile boolean reloadPending = false;
    /**
     * -1 means no request or resource has been chosen yet.
     */
    public static int loadRequest = -1;
    public static int levelResId = -1;
    public static int avatarResId = -1;
    public static int colorResId = -1;
    public static int levelIndex = 0;
    public static int speedPercent = 0;
    public static boolean inMenu = true;
    public static boolean levelStarted = false;
    public static boolean loading = false;
    public static boolean suspended = false;
    public static String levelTitle = "Need for Speed";
    static int minTime = 1000;
    static int maxTime = 3500;
    static String secondsText = "";
    static String hundredthsText = "";
    static String emptyTime = "--:--:--";

    // Formats a tick count as minutes:seconds:hundredths
    public static String formatTime(int ticks) {
        int ticksPerSecond = GameConfig.ticksPerSecond;
        int ticksPerMinute = 60 * ticksPerSecond;
        int minutes = ticks / ticksPerMinute;
        int remainder = ticks - minutes * ticksPerMinute;
        int secs = remainder / ticksPerSecond;
        int remainder2 = remainder - secs * ticksPerSecond;
        // With ticksPerSecond 100, an input of 6150 gives 1 minute, 1 second and 50 hundredths,
        // formatted as "1:01:50". Minutes are not padded, and ticksPerSecond must not be zero.
        int hundredths = (int) (100.0f / ticksPerSecond * remainder2);

        // Seconds and hundredths are zero-padded to two digits, so 5 becomes "05". secondsText and
        // hundredthsText are overwritten on each call.
        if (secs >= 10) {
            secondsText = String.valueOf(secs);
        } else {
            secondsText = "0" + secs;
        }
        if (hundredths >= 10) {
            hundredthsText = String.valueOf(hundredths);
        } else {
            hundredthsText = "0" + hundredths;
        }
        return minutes + ":" + secondsText + ":" + hundredthsText;
    }

    /**
     * Adds 12 in network mode and 24 otherwise, then resyncs exactLoadProgress so that scaled additions
     * restart from the integer total.
     */
    public static void advanceLoadProgress() {
        if (GameConfig.hiQualityShadows) {
            loadProgress += smallLoadStep;
        } else {
            loadProgress += largeLoadStep;
        }
        // Resyncing drops any fraction: with exactLoadProgress at 25.2 and the 12 step, both
        // fields end at 37.
        exactLoadProgress = loadProgress;
    }

    /**
     * The fraction is kept in exactLoadProgress so it is not lost to truncation. With a factor of 1.05,
     * two calls add 12.6 each: loadProgress reads 12, then 25.
     */
    public static void advanceLoadProgressScaled(float factor) {
        exactLoadProgress += smallLoadStep * factor;
        loadProgress = (int) exactLoadProgress;
    }

    public static int getLevelIndex() {
        return levelIndex;
    }

    public static String getBestTime() {
        LevelProgress.getInstance();
        int scoreTime = LevelProgress.getScore(levelIndex);
        // A score equal to LevelProgress.defaultTime means no recorded time and yields "--:--:--".
        if (scoreTime == LevelProgress.defaultTime) {
            return emptyTime;
        }
        return formatTime(scoreTime);
    }
}
