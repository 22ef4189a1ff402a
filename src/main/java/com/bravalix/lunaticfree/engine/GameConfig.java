/*
 * Holds the game's tunable values and run state as static fields, which other classes read and
 * write directly; their defaults are set when the class loads. applySettings copies a list of
 * Floats into one of two field groups, chosen by useFullSettings. FrameCounter writes the perf
 * fields, and GameEventDispatcher changes the ammo, key, gravity and time-bonus state.
 */
package com.bravalix.lunaticfree.engine;

import com.bravalix.lunaticfree.levels.LevelData;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.render.SettingsReceiver;

import java.util.ArrayList;

public final class GameConfig extends SettingsReceiver {
    /**
     * final fixes only the reference; by itself it does not freeze the vector's components.
     */
    public static final Vector3 cameraEyeOffset = new Vector3(0.0f, -4.0f, 1.5f);

    public static boolean heightShadingEnabled = true;
    public static float heightShadeBase = 0.1f;

    public static int bestScore = 0;
    public static int score = 0;
    public static int timeLeft = 0;
    public static int totalTime = 0;
    public static int lives = 0;
    public static int playedLevelIndex = 0;
    public static int ammoCount = 0;
    /**
     * GameEventDispatcher refills ammoCount to this value on events 2 and 3.
     */
    public static int maxAmmo = 9;
    public static boolean deathHandled = false;
    public static boolean continuingRun = false;
    public static boolean onRope = false;
    public static boolean hasShots = false;
    public static boolean reflectingShots = false;
    public static boolean gravityReversed = false;
    public static boolean hasKey = false;
    public static float jumpThreshold = 0.05f;
    public static int timeBonusCount = 0;
    public static int startLives = 5;
    public static int maxLives = 5;

    public static float crateTriggerRangeSq = 36.0f;
    public static float cameraHeight = 36.0f;
    public static float ropeReachSq = 20.25f;

    public static boolean debugMode = false;
    public static int colorMode = 2;
    public static int jumpFrames = 0;
    public static float jumpTime = 0.0f;

    public static boolean fullSceneRendering = true;
    public static boolean tutorialShown = false;
    public static int trackLanes = 6;

    public static boolean vibrationEnabled = true;
    public static boolean rewardReady = false;
    public static int enemyCap = 6;
    public static int obstacleCap = 6;
    public static boolean hasPremium = false;

    public static int baseDistance = 21;
    public static int segmentLength = 15;
    public static int segmentGap = 15;
    /**
     * startSegment and endSegment are computed once at class load from baseDistance (21) and
     * segmentLength (15), giving 21 and 36. Later changes to those two fields do not update them.
     */
    public static int startSegment = baseDistance;
    public static int endSegment = baseDistance + segmentLength;
    /**
     * Takes the length of LevelData.levelIds once, at class load.
     */
    public static int themeCount = LevelData.levelIds.length;
    public static int fogIndex = 4;
    public static int rankLimit = 2;
    public static int rankIndex = 0;
    public static int quality = 2;
    public static int frameSkip = 0;
    public static int ticksPerSecond = 57;
    /**
     * FrameCounter clears perfTestRunning once perfSampleCount * 50 exceeds perfTestFrames.
     * perfFpsTotal sums one averaged fps per 50-sample batch, so perfFpsTotal / perfSampleCount
     * gives the mean across batches.
     */
    public static boolean perfTestRunning = false;
    public static int perfTestFrames = 250;
    public static int perfMinFps = 30;
    public static float perfFpsTotal = 0.0f;
    public static int perfSampleCount = 0;
    public static int levelTicks = 0;

    public static int trailSampleInterval = 10;
    public static float musicVolume = 0.5f;
    public static float specialGroundGrip = 0.5f;
    public static boolean useFullSettings = true;
    public static float tiltSensitivity = -1.5f;
    public static float maxSpeed = 6.0f;
    public static boolean fastMode = false;
    public static boolean shadowsEnabled = true;
    public static boolean antiAlias = true;
    public static boolean cheatsEnabled = false;
    public static boolean replayMode = false;
    public static boolean hiQualityShadows = false;
    public static boolean hiQualityLighting = false;

    /**
     * In this class the mesh sizes change only in applySettings, which also raises meshSizeChanged
     * when any of them differs.
     */
    public static int meshSizeX = 20;
    public static int meshSizeY = 20;
    public static int meshSizeZ = 5;
    public static boolean meshSizeChanged = false;
    /**
     * These three feed gluPerspective in GlRenderer.drawFrame. That method rebuilds the projection
     * only while perspectiveRemaining is above 0, so a new value here needs that counter raised
     * before it takes effect.
     */
    public static float fieldOfView = 60.0f;
    public static float nearPlane = 0.01f;
    public static float farPlane = 40.0f;
    public static float cameraDelay = 10.0f;
    /**
     * applySettings delivers the seed as a float, so seeds above 16777216 (2^24) cannot all be
     * represented exactly.
     */
    public static long seedValue = 8888;
    public static float peakLightScale = 1.5f;
    public static float peakLightOffset = 0.1f;
    public static float tiltOffset = 0.0f;
    public static float accelOffset = 0.0f;
    public static float timeStep = 0.01f;
    public static int collisionPasses = 2;
    public static float restitution = 1.0f;
    public static float steepHitAngle = -0.2f;
    public static float bounceDamping = 0.98f;
    /** The ball's position moves by velocity * timeStep (its time step) * slideFactor. */
    public static float slideFactor = 1.0f;
    /** Actors farther than this from the ball neither move, draw nor collide. */
    public static float activationRange = 16.0f;
    /** How far the shield quad sits in front of an actor's sprite. */
    public static float shieldOffset = 0.01f;
    public static float groundPushScale = 4.0f;
    public static float groundBounce = -0.79f;
    public static float groundContactRadius = 0.2f;
    public static float gravityZ = -1.0f;
    public static float objectPushScale = 8.0f;
    public static float objectBounce = -0.79f;
    public static float objectContactRadius = 0.2f;
    public static float minContactDistance = 0.01f;
    public static float maxSpin = 8.0f;
    public static float lookAngle = -0.79f;
    public static float lookSpeed = 0.2f;
    public static float shakeAmount = 0.25f;
    public static float shakeDecay = 0.1f;
    public static float shakeFrequency = 0.02f;
    /**
     * Stored as the ordinal of a TileType constant, so reordering that enum changes which style
     * this default names.
     */
    public static int backgroundStyle = TileType.FARBVERLAUF_EINSEITIG.ordinal();
    /**
     * An index looked up through ColorFactory when the class loads.
     */
    public static int railingStyle = ColorFactory.getColorIndex(ColorId.BALUSTRADE);
    public static float groundRollForce = 4.0f;
    public static float railSpacing = 0.3f;
    public static float airRollForce = 0.70000005f;
    public static float brakeFactor = 0.98f;
    public static float speedEaseRate = 0.005f;
    public static float respawnSpeedScale = 0.01f;
    public static float speedLimit = 3.0f;
    public static float forwardInertia = 60.0f;
    public static float cameraSmoothing = 0.1f;
    public static float tiltGain = 1.0f;
    public static int gridColumns = 4;
    public static float gridSpacing = 0.01f;
    public static int gridRows = 5;
    public static float edgeWidth = 0.005f;
    /**
     * Indexes GlRenderer.fogModes, so only 0, 1 and 2 are valid. The default 2 selects linear fog,
     * which uses fogStart and fogEnd rather than fogDensityValue.
     */
    public static int fogStyle = 2;
    public static float fogStart = 3.0f;
    public static float fogEnd = 30.0f;
    public static float fogDensityValue = 0.055f;
    public static int floorDivisions = 5;
    public static int tileRows = 5;
    public static float tileScale = 0.6f;
    public static int loadTimeout = 400;
    public static float soundRange = 16.0f;
    public static int maxEffects = 25;
    public static float splashSize = 0.18f;
    public static float splashSpeed = 0.21f;
    public static boolean particlesEnabled = true;
    public static float glowLevel = 0.0f;
    public static float glowDecay = 0.99f;
    public static float trailOpacity = 0.3f;
    public static float trailFade = 0.7f;
    public static float hudAlpha = 0.5f;
    public static float hudScale = 10.0f;
    public static boolean hudVisible = false;
    public static float dirtShare = 0.0f;
    public static float dirtAmount = 0.1f;

    public static float levelSeconds = 0f;
    /**
     * These keep the three counts last read by applySettings, whether or not they changed the mesh
     * size.
     */
    public static int pendingSizeX = 0;
    public static int pendingSizeY = 0;
    public static int pendingSizeZ = 0;

    public static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Returns true for 1 or more, and also for NaN, since NaN < 1 is false; 0.99 gives false.
     * applySettings uses it to turn floats into the particle and HUD flags.
     */
    public static final boolean isAtLeastOne(float f) {
        return !(f < 1.0f);
    }

    /**
     * Reads the list by fixed position: 43 entries (0 to 42) in the full layout, 29 entries (0 to
     * 28) otherwise. Each entry must be a non-null Float. Another type throws ClassCastException
     * and a null throws NullPointerException on unboxing. A shorter list throws
     * IndexOutOfBoundsException partway through, after the earlier fields have already changed.
     */
    @Override
    public final void applySettings(ArrayList arraylist) {
        // useFullSettings selects which of the two list layouts is read.
        if (useFullSettings) {
            // The (int) casts truncate toward zero, so 20.9 becomes 20 and -0.5 becomes 0.
            pendingSizeX = (int) ((Float) arraylist.get(0)).floatValue();
            pendingSizeY = (int) ((Float) arraylist.get(1)).floatValue();
            pendingSizeZ = (int) ((Float) arraylist.get(2)).floatValue();
            // meshSizeChanged is only raised here and never cleared in this class. It is raised
            // only when one of the three counts differs from its last value.
            if (pendingSizeX != meshSizeX || pendingSizeY != meshSizeY
                    || pendingSizeZ != meshSizeZ) {
                meshSizeX = pendingSizeX;
                meshSizeY = pendingSizeY;
                meshSizeZ = pendingSizeZ;
                meshSizeChanged = true;
            }
            fieldOfView = (Float) arraylist.get(3);
            nearPlane = (Float) arraylist.get(4);
            farPlane = (Float) arraylist.get(5);
            cameraDelay = (Float) arraylist.get(6);
            seedValue = (long) (float) (Float) arraylist.get(7);
            peakLightScale = (Float) arraylist.get(8);
            peakLightOffset = (Float) arraylist.get(9);
            tiltOffset = (Float) arraylist.get(10);
            accelOffset = (Float) arraylist.get(11);
            timeStep = (Float) arraylist.get(12);
            // collisionPasses, backgroundStyle and railingStyle are whole counts or indices, so
            // their floats are truncated in the same way as the mesh sizes.
            collisionPasses = (int) (float) (Float) arraylist.get(13);
            restitution = (Float) arraylist.get(14);
            steepHitAngle = (Float) arraylist.get(15);
            bounceDamping = (Float) arraylist.get(16);
            groundPushScale = (Float) arraylist.get(17);
            groundBounce = (Float) arraylist.get(18);
            groundContactRadius = (Float) arraylist.get(19);
            gravityZ = (Float) arraylist.get(20);
            objectPushScale = (Float) arraylist.get(21);
            // The object pair takes the radius before the bounce, the reverse of the ground pair
            // above. Keep this order in step with whatever builds the list.
            objectContactRadius = (Float) arraylist.get(22);
            objectBounce = (Float) arraylist.get(23);
            minContactDistance = (Float) arraylist.get(24);
            maxSpin = (Float) arraylist.get(25);
            // lookSpeed is read before lookAngle, the reverse of the order in which they are
            // declared.
            lookSpeed = (Float) arraylist.get(26);
            lookAngle = (Float) arraylist.get(27);
            shakeAmount = (Float) arraylist.get(28);
            shakeDecay = (Float) arraylist.get(29);
            shakeFrequency = (Float) arraylist.get(30);
            backgroundStyle = (int) (float) (Float) arraylist.get(31);
            railingStyle = (int) (float) (Float) arraylist.get(32);
            groundRollForce = (Float) arraylist.get(33);
            railSpacing = (Float) arraylist.get(34);
            airRollForce = (Float) arraylist.get(35);
            brakeFactor = (Float) arraylist.get(36);
            speedEaseRate = (Float) arraylist.get(37);
            respawnSpeedScale = (Float) arraylist.get(38);
            speedLimit = (Float) arraylist.get(39);
            forwardInertia = (Float) arraylist.get(40);
            cameraSmoothing = (Float) arraylist.get(41);
            tiltGain = (Float) arraylist.get(42);
        } else {
            // In this layout position 0 is gridColumns, so the same positions mean different
            // fields depending on useFullSettings. The flag must match the layout of the list
            // passed in.
            gridColumns = (int) (float) (Float) arraylist.get(0);
            gridSpacing = (Float) arraylist.get(1);
            gridRows = (int) (float) (Float) arraylist.get(2);
            edgeWidth = (Float) arraylist.get(3);
            fogStyle = (int) (float) (Float) arraylist.get(4);
            fogStart = (Float) arraylist.get(5);
            fogEnd = (Float) arraylist.get(6);
            fogDensityValue = (Float) arraylist.get(7);
            floorDivisions = (int) (float) (Float) arraylist.get(8);
            tileRows = (int) (float) (Float) arraylist.get(9);
            tileScale = (Float) arraylist.get(10);
            loadTimeout = (int) (float) (Float) arraylist.get(11);
            soundRange = (Float) arraylist.get(12);
            maxEffects = (int) (float) (Float) arraylist.get(13);
            splashSize = (Float) arraylist.get(14);
            splashSpeed = (Float) arraylist.get(15);
            // A value of 1 or more, or NaN, turns particles on; anything below 1 turns them off.
            particlesEnabled = isAtLeastOne(((Float) arraylist.get(16)).floatValue());
            glowLevel = (Float) arraylist.get(17);
            glowDecay = (Float) arraylist.get(18);
            trailOpacity = (Float) arraylist.get(19);
            trailFade = (Float) arraylist.get(20);
            hudAlpha = (Float) arraylist.get(21);
            hudScale = (Float) arraylist.get(22);
            hudVisible = isAtLeastOne(((Float) arraylist.get(23)).floatValue());
            dirtShare = (Float) arraylist.get(24);
            dirtAmount = (Float) arraylist.get(25);
            // levelSeconds is only stored here.
            levelSeconds = (Float) arraylist.get(26);
            specialGroundGrip = (Float) arraylist.get(27);
            musicVolume = (Float) arraylist.get(28);
        }
    }
}
