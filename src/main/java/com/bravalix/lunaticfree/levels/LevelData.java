/*
 * Holds static per-level tables and the difficulty choice that picks medal factors. levelResIds
 * and levelColorResIds pair one raw resource each for 21 levels, and avatarResIds holds 40 entries
 * of the same resource. levelIds holds 62 display numbers: 1 to 32, then 1 to 15 twice. The three
 * factor tables have 36 entries each, and setDifficultyMode picks which one getFactor reads and
 * which label getTargetLabel returns. The menu listener sets mode 0, 1 or 2 for its gold, silver
 * and bronze starts.
 */
package com.bravalix.lunaticfree.levels;

import com.bravalix.lunaticfree.R;

public final class LevelData {
    public static int bronzeTime;
    public static int silverTime;
    public static int goldTime;
    /**
     * 0 is gold, 1 silver and 2 bronze; any other value falls back to gold in both switches.
     */
    private static int difficultyMode = 0;

    static String silverLabel = "to Silver";
    static String bronzeLabel = "to Bronze";
    static String goldLabel = "to Gold";
    static String bronzeScoreLabel = " Bronze: ";
    static String silverScoreLabel = " Silver: ";
    static String goldScoreLabel = " Gold: ";

    public static final int[] levelResIds = {R.raw.e01_12, R.raw.e02_l01, R.raw.e03_l02, R.raw.e04_l04,
            R.raw.e05_l13, R.raw.e06_l12, R.raw.e07_l06, R.raw.e08_l16_bounce_easy_easy02,
            R.raw.e09_2_l17_cave_bounce04, R.raw.e10_l11, R.raw.e11_l15, R.raw.e12_l18_03,
            R.raw.e13_l05, R.raw.e14_3_l20_cave_moving_box_and_key07, R.raw.e15_l07,
            R.raw.e16_l08, R.raw.e17_l16, R.raw.e18_l09, R.raw.e19_4_l19_06,
            R.raw.e20_l14, R.raw.e21_l10};

    public static final int[] avatarResIds = {R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar, R.raw.titel_avatar,
            R.raw.titel_avatar};

    public static final int[] levelColorResIds = {R.raw.e01_12_col, R.raw.e02_l01_col, R.raw.e03_l02_col,
            R.raw.e04_l04_col, R.raw.e05_l13_col, R.raw.e06_l12_col,
            R.raw.e07_l06_col, R.raw.e08_l16_bounce_easy_easy02_col,
            R.raw.e09_2_l17_cave_bounce04_col, R.raw.e10_l11_col,
            R.raw.e11_l15_col, R.raw.e12_l18_03_col, R.raw.e13_l05_col,
            R.raw.e14_3_l20_cave_moving_box_and_key07_col, R.raw.e15_l07_col,
            R.raw.e16_l08_col, R.raw.e17_l16_col, R.raw.e18_l09_col,
            R.raw.e19_4_l19_06_col, R.raw.e20_l14_col, R.raw.e21_l10_col};

    /**
     * Its length, 62, is the level count and the upper bound of the hard-level range in the menu
     * listener.
     */
    public static int[] levelIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    /**
     * Indexed 0 to 35; a larger index throws ArrayIndexOutOfBoundsException in the getters below.
     * At index 27 the gold, silver and bronze tables hold 1.20, 1.3 and 1.4.
     */
    private static float[] goldFactors = {1.03f, 1.03f, 1.05f, 1.03f, 1.05f, 1.03f, 1.05f, 1.02f,
            1.03f, 1.05f, 1.07f, 1.03f, 1.05f, 1.05f, 1.05f,
            1.06f, 1.04f, 1.05f, 1.05f, 1.07f, 1.04f, 1.03f,
            1.05f, 1.07f, 1.07f, 1.07f, 1.07f, 1.20f, 1.07f,
            1.07f, 1.06f, 1.08f, 1.05f, 1.07f, 1.12f, 1.07f};

    private static float[] silverFactors = {1.1f, 1.1f, 1.12f, 1.1f, 1.09f, 1.07f, 1.15f, 1.08f,
            1.08f, 1.12f, 1.12f, 1.1f, 1.1f, 1.14f, 1.1f,
            1.14f, 1.12f, 1.1f, 1.1f, 1.12f, 1.09f, 1.08f,
            1.1f, 1.12f, 1.12f, 1.12f, 1.12f, 1.3f, 1.12f,
            1.12f, 1.08f, 1.16f, 1.1f, 1.12f, 1.19f, 1.12f};

    private static float[] bronzeFactors = {1.2f, 1.2f, 1.3f, 1.18f, 1.15f, 1.1f, 1.3f, 1.2f,
            1.13f, 1.23f, 1.23f, 1.15f, 1.2f, 1.23f, 1.18f,
            1.23f, 1.23f, 1.18f, 1.18f, 1.23f, 1.17f, 1.18f,
            1.18f, 1.23f, 1.23f, 1.23f, 1.3f, 1.4f, 1.23f,
            1.19f, 1.23f, 1.25f, 1.23f, 1.23f, 1.3f, 1.23f};

    public static void setDifficultyMode(int mode) {
        difficultyMode = mode;
    }

    public static int getLevelCount() {
        return levelIds.length;
    }

    public static int getLevelId(int index) {
        // Indices at or past the end give 0 instead of throwing, but negative ones still throw.
        if (index >= levelIds.length) {
            return 0;
        }
        return levelIds[index];
    }

    public static float getGoldFactor(int index) {
        return goldFactors[index];
    }

    public static float getSilverFactor(int index) {
        return silverFactors[index];
    }

    public static float getBronzeFactor(int index) {
        return bronzeFactors[index];
    }

    /**
     * Returns the text paired with the current medal, such as "to Silver" in mode 1.
     */
    public static String getTargetLabel() {
        switch (difficultyMode) {
            case 0: return goldLabel;
            case 1: return silverLabel;
            case 2: return bronzeLabel;
            default: return goldLabel;
        }
    }

    /**
     * Example: in mode 2, index 27 returns 1.4 from bronzeFactors; in mode 5 the same index
     * returns 1.20 from goldFactors.
     */
    public static float getFactor(int index) {
        switch (difficultyMode) {
            case 0: return goldFactors[index];
            case 1: return silverFactors[index];
            case 2: return bronzeFactors[index];
            default: return goldFactors[index];
        }
    }
}
