package com.bravalix.lunaticfree.render2;

import android.util.FloatMath;

import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.math.Vector3;

import java.nio.FloatBuffer;

/**
 * Animation and trigger rules for crates, keyed on the type in config.x. Types 1 and 2 move while
 * near the viewer, type 3 blinks, and types 4, 5 and 7 play one bounce period after activate. The
 * shared static scratch vector means these methods must run on one thread.
 */
public final class CrateBehavior {
    static Vector3 scratch = new Vector3();

    /**
     * Writes all 72 floats (24 vertices of 3) of the crate's rest mesh into the buffer, starting
     * at float index vertexOffset * 3.
     */
    public static void writeVertices(Crate c, FloatBuffer buffer) {
        for (int i = 0; i < 72; i++) {
            buffer.position((c.vertexOffset * 3) + i);
            buffer.put(c.vertices[i]);
        }
    }
    
    private static void bounceVertical(Crate c, FloatBuffer buffer, float t, boolean b) {
        // Amplitude is config.y and angular speed is 0.03 * config.z per tick. With b the phase is
        // shifted by pi/2, so at t = 0 the offset is the full config.y. For example, config.z = 2
        // and t = 10 gives an angle of 0.6 rad.
        float bounce = FloatMath.sin((b ? 1.5707964f : 0.0f) + (0.03f * t * c.config.z)) * c.config.y;
        // f is the step from the current center to the new absolute z. After the add,
        // center.z equals position.z + bounce, and transform holds only this frame's step.
        float f = c.position.z + bounce - c.center.z;
        c.center.z += f;
        c.updateBounds();
        c.transform.set(0.0f, 0.0f, f);
        for (int i = 0; i < 24; i++) {
            // Only the z float (offset +2) of each of the 24 vertices is rewritten. x and y keep
            // whatever the buffer already holds.
            buffer.position((c.vertexOffset * 3) + (i * 3) + 2);
            buffer.put(c.vertices[(i * 3) + 2] + bounce);
        }
    }
    
    private static void bounceHorizontal(Crate c, FloatBuffer buffer, int frame, boolean b) {
        float bounce = FloatMath.sin((b ? 1.5707964f : 0.0f) + (0.03f * frame * c.config.z)) * c.config.y;
        float f = c.position.x + bounce - c.center.x;
        c.center.x += f;
        c.updateBounds();
        c.transform.set(f, 0.0f, 0.0f);
        for (int i = 0; i < 24; i++) {
            // Here only the x float of each vertex is rewritten, at offset +0.
            buffer.position(c.vertexOffset * 3 + i * 3);
            buffer.put(c.vertices[i * 3] + bounce);
        }
    }

    /**
     * Only types above 3 become active here. Type 7 also needs GameConfig.hasKey, which it
     * consumes. endTime is one full sine period later: 2π / (0.03 * z). For example, z = 2 gives
     * 104 ticks.
     */
    public static void activate(Entity entity) {
        Crate c = (Crate)entity;
        if (!c.active) {
            if ((int)c.config.x == 7) {
                if (!GameConfig.hasKey) return;
                GameConfig.hasKey = false;
            }
            if ((int)c.config.x > 3) {
                c.active = true;
                c.startTime = GameConfig.levelTicks;
                c.endTime = GameConfig.levelTicks + (int)(6.2831855f / (0.03f * c.config.z));
            }
        }
    }

    /**
     * Types below 4 run while within range of ballPosition. Types 4 and above run until levelTicks
     * passes endTime. Either is deactivated without being animated that frame.
     */
    public static void update(Entity entity, FloatBuffer buffer, Vector3 ballPosition) {
        Crate c = (Crate)entity;
        int type = (int)c.config.x;
        if (c.active) {
            if (type < 4 && !isWithinRange(entity.position, ballPosition)) {
                deactivate(c);
                return;
            }
            if (type > 3 && c.endTime < GameConfig.levelTicks) {
                deactivate(c);
                return;
            }
        } else {
            // Inactive triggered types wait for activate. Range types switch on here when the ball
            // is close enough.
            if (type >= 4 || !isWithinRange(entity.position, ballPosition)) return;
            c.active = true;
        }
        animate(false, type, c, buffer);
    }

    /**
     * With atTimeZero set, the animation is evaluated at time zero. levelTicks and startTime are
     * zeroed and restored afterwards, and transform is cleared, so global state is unchanged apart
     * from the buffer and center.
     */
    public static void animate(boolean atTimeZero, int type, Crate crate, FloatBuffer buffer) {
        float f = 1000.0f;
        int savedTicks = GameConfig.levelTicks;
        int savedStartTime = crate.startTime;
        if (atTimeZero) {
            GameConfig.levelTicks = 0;
            crate.startTime = 0;
        }
        switch (type) {
            case 1:
                bounceHorizontal(crate, buffer, GameConfig.levelTicks, false);
                break;
            case 2:
                bounceVertical(crate, buffer, GameConfig.levelTicks, false);
                break;
            case 3:
                // blinking crate: on every second period it is moved 1000 units away
                crate.transform.zero();
                // Acts only on ticks where config.y + levelTicks is a multiple of config.z. At
                // multiples of 2z the crate is lifted by 1000, and at the others it returns. For
                // example, y = 0 and z = 30 gives hidden at 60 and shown at 30 and 90. config.z
                // must not be 0, or % throws.
                int e = (int)crate.config.y + GameConfig.levelTicks;
                int z = (int)crate.config.z;
                if (e % z <= 0) {
                    if (e % (z * 2) == 0) {
                        crate.center.z = crate.position.z + 1000.0f;
                    } else {
                        f = 0.0f;
                        crate.center.z = crate.position.z;
                    }
                    crate.updateBounds();
                    for (int i = 0; i < 24; i++) {
                        buffer.position((crate.vertexOffset * 3) + (i * 3) + 2);
                        buffer.put(crate.vertices[(i * 3) + 2] + f);
                    }
                    break;
                }
                break;
            case 4:
                bounceHorizontal(crate, buffer, GameConfig.levelTicks - crate.startTime, true);
                break;
            case 5:
                bounceVertical(crate, buffer, GameConfig.levelTicks - crate.startTime, true);
                break;
            case 7:
                // Type 7 runs the vertical bounce at half speed, using a fractional time.
                bounceVertical(crate, buffer, (GameConfig.levelTicks - crate.startTime) / 2.0f, true);
                break;
            default:
                break;
        }
        if (atTimeZero) {
            GameConfig.levelTicks = savedTicks;
            crate.startTime = savedStartTime;
            crate.transform.zero();
        }
    }

    /**
     * Any nonzero type keeps a copy of its rest vertices (see Crate.copyVertices).
     */
    public static boolean hasAnimation(Crate crate) {
        return (int)crate.config.x > 0;
    }

    /**
     * A 0.01 dead zone ignores tiny components of v. Upward z triggers every type. Any x triggers
     * types 1 and 4, and downward z triggers types 2, 5 and 7.
     */
    public static boolean isTriggered(Entity entity, Vector3 v) {
        if (v.z > 0.01f) return true;
        switch ((int)entity.config.x) {
            case 1:
            case 4:
                if (v.x > 0.01f) return true;
                if (v.x < -0.01f) return true;
                break;
            case 2:
            case 5:
            case 7:
                if (v.z < -0.01f) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private static boolean isWithinRange(Vector3 position, Vector3 target) {
        scratch.subtract(position, target);
        // The squared distance is compared directly, so crateTriggerRangeSq acts as a squared radius.
        // For example, a distance of 10 passes only if crateTriggerRangeSq > 100.
        return scratch.lengthSquared() < GameConfig.crateTriggerRangeSq;
    }

    /**
     * Only transform is cleared. Displacement and the buffer vertices stay wherever the last frame
     * left them.
     */
    private static void deactivate(Crate c) {
        c.active = false;
        c.transform.zero();
    }
}
