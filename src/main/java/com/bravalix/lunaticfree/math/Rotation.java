/*
 * Rotates vectors and points by a fixed angle about one axis, with cos and sin computed once in
 * the constructor. 3D points turn about the cell centre, and 2D points about the tile centre.
 */
package com.bravalix.lunaticfree.math;

/** A rotation by a fixed angle in degrees about the x (0), y (1) or z (2) axis. */
public class Rotation {
    private final int axis;
    private final float cos;
    private final float sin;

    public Rotation(int axis, float degrees) {
        this.axis = axis;
        double rad = Math.toRadians(degrees);
        this.cos = (float) Math.cos(rad);
        this.sin = (float) Math.sin(rad);
    }

    /** A 2D rotation (about z) for Vector2 points. */
    public static Rotation forAngle(float degrees) {
        return new Rotation(2, degrees);
    }

    /** Rotates v about the origin. */
    public final void rotateDirection(Vector3 v) {
        float x = v.x, y = v.y, z = v.z;
        // Axis 0 turns y and z, axis 1 turns z and x, and any other value turns x and y. Example
        // about z by 90 degrees: (1, 0, 0) becomes (0, 1, 0), up to float rounding.
        if (axis == 0) {
            v.set(x, y * cos - z * sin, y * sin + z * cos);
        } else if (axis == 1) {
            v.set(z * sin + x * cos, y, z * cos - x * sin);
        } else {
            v.set(x * cos - y * sin, x * sin + y * cos, z);
        }
    }

    /** Rotates p about the cell centre (0.5, 0.5, 0.5). */
    public final void rotatePoint(Vector3 p) {
        // Example about z by 90 degrees: (1, 0.5, 0.5) shifts to (0.5, 0, 0), turns to (0, 0.5, 0)
        // and ends at (0.5, 1, 0.5).
        p.set(p.x - 0.5f, p.y - 0.5f, p.z - 0.5f);
        rotateDirection(p);
        p.set(p.x + 0.5f, p.y + 0.5f, p.z + 0.5f);
    }

    /** Rotates p about (0.5, 0.5) in the xy plane. */
    public final void rotate(Vector2 p) {
        // Uses the stored angle whatever the axis is.
        turn(p, sin);
    }

    /** The inverse of rotate. */
    public final void rotateBack(Vector2 p) {
        // Negating sin turns by the opposite angle, since cos is the same for both angles.
        turn(p, -sin);
    }

    private void turn(Vector2 p, float s) {
        float x = p.x - 0.5f, y = p.y - 0.5f;
        p.set(x * cos - y * s + 0.5f, x * s + y * cos + 0.5f);
    }
}
