package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.engine.GameConfig;

public final class GameState {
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
    public static boolean soundEnabled = true;
    private static int smallTimeBonus = 12;
    private static int largeTimeBonus = 24;
    public static int score = 0;
    public static float exactScore = 0.0f;
    public static boolean paused = false;
    public static int lives = 0;
    public static int speed = 3;
    /**
     * Each mode field stores one of a pair of flag values, 1 for on or high and 2 for off or low.
     * Compare against the named fields rather than literals.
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
    public static int inputMode = 1;
    public static volatile boolean inGame = false;
    public static int bestMinutes = -1;
    public static int bestSeconds = -1;
    public static int bestHundredths = -1;
    public static int bestTotal = -1;
    public static int levelIndex = 0;
    public static int attempts = 0;
    public static boolean running = true;
    public static boolean finished = false;
    public static boolean loading = false;
    public static boolean suspended = false;
    public static String gameTitle = "Need for Speed";
    static int minTime = 1000;
    static int maxTime = 3500;
    static String secondsText = new String();
    static String hundredthsText = new String();
    static String emptyTime = new String("--:--:--");

    // Formats a tick count as minutes:seconds:hundredths
    public static String formatTime(int totalScore) {
        int target = GameConfig.pointsTarget;
        int perMinute = 60 * target;
        int minutes = totalScore / perMinute;
        int remainder = totalScore - minutes * perMinute;
        int secs = remainder / target;
        int remainder2 = remainder - secs * target;
        // With pointsTarget 100, an input of 6150 gives 1 minute, 1 second and 50 hundredths,
        // formatted as "1:01:50". Minutes are not padded, and pointsTarget must not be zero.
        int hundredths = (int) (100.0f / target * remainder2);

        if (secs >= 10) {
            secondsText = String.valueOf(secs);
        } else {
            secondsText = "0" + String.valueOf(secs);
        }
        if (hundredths >= 10) {
            hundredthsText = String.valueOf(hundredths);
        } else {
            hundredthsText = "0" + String.valueOf(hundredths);
        }
        return new String(new StringBuilder(String.valueOf(minutes)).append(":").append(secondsText)
                .append(":").append(hundredthsText).toString());
    }

    /**
     * Adds 12 in network mode and 24 otherwise, then resyncs exactScore so that scaled additions
     * restart from the integer total.
     */
    public static void addScore() {
        if (GameConfig.networkMode) {
            score += smallTimeBonus;
        } else {
            score += largeTimeBonus;
        }
        exactScore = score;
    }

    /**
     * The fraction is kept in exactScore so it is not lost to truncation. With a factor of 1.05,
     * two calls add 12.6 each: score reads 12, then 25.
     */
    public static void addScaledScore(float factor) {
        exactScore += smallTimeBonus * factor;
        score = (int) exactScore;
    }

    public static int getLevelIndex() {
        return levelIndex;
    }

    public static String getBestTime() {
        LevelProgress.getInstance();
        int scoreTime = LevelProgress.getScore(levelIndex);
        // defaultTime means no time has been recorded, shown as "--:--:--".
        if (scoreTime == LevelProgress.defaultTime) {
            return emptyTime;
        }
        return formatTime(scoreTime);
    }
}
