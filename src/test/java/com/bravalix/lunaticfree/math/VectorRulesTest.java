/*
 * Pins the Vector3, Vector2 and Rotation behaviour the rest of the game leans on, each test
 * tracing exact numbers through one operation. The assertVec helpers compare component by
 * component within EPS, so rounding after rotations and square roots doesn't fail a test. The
 * tests share no state and can run in any order.
 */
package com.bravalix.lunaticfree.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The vector and rotation rules that the physics and the track geometry rest on. */
public class VectorRulesTest {
    /**
     * Tolerance of one part in 100000, wide enough for rounding across the chained rotations below
     * and narrow enough to catch a wrong or swapped component.
     */
    private static final float EPS = 1e-5f;

    /**
     * Each assertion carries the axis name as its message, so a failure says which component
     * differs.
     */
    private static void assertVec(float x, float y, float z, Vector3 v) {
        assertEquals("x", x, v.x, EPS);
        assertEquals("y", y, v.y, EPS);
        assertEquals("z", z, v.z, EPS);
    }

    private static void assertVec(float x, float y, Vector2 v) {
        assertEquals("x", x, v.x, EPS);
        assertEquals("y", y, v.y, EPS);
    }

    /** velocity.add(velocity, d), posFront.add(tiltBack, posFront), force.subtract(force, v). */
    @Test
    public void addAndSubAcceptThisAsEitherArgument() {
        Vector3 a = new Vector3(1, 2, 3);
        // (1+10, 2+20, 3+30) = (11, 22, 33), so the sum written into a must be built from a's old
        // values.
        a.add(a, new Vector3(10, 20, 30));
        assertVec(11, 22, 33, a);
        a.add(new Vector3(1, 1, 1), a);
        assertVec(12, 23, 34, a);
        a.subtract(a, new Vector3(2, 3, 4));
        assertVec(10, 20, 30, a);
        // subtract is first minus second, so 0 - (10, 20, 30) with this as the second argument
        // flips every sign.
        a.subtract(new Vector3(0, 0, 0), a);
        assertVec(-10, -20, -30, a);
    }

    /** ActorBody rebuilds side = forward x velocity and forward = velocity x side in place. */
    @Test
    public void crossIsRightHandedAndSafeWhenThisIsAnArgument() {
        Vector3 c = new Vector3();
        // x cross y = z, which fixes the right-handed convention.
        c.cross(new Vector3(1, 0, 0), new Vector3(0, 1, 0));
        assertVec(0, 0, 1, c);
        Vector3 a = new Vector3(1, 2, 3);
        a.cross(a, new Vector3(4, 5, 6));
        // (1,2,3) x (4,5,6) = (2*6-3*5, 3*4-1*6, 1*5-2*4) = (-3, 6, -3), and the same result must
        // come out whichever argument is this.
        assertVec(-3, 6, -3, a);
        Vector3 b = new Vector3(4, 5, 6);
        b.cross(new Vector3(1, 2, 3), b);
        assertVec(-3, 6, -3, b);
    }

    /** A parallel velocity gives a zero cross product, which normalize must leave at zero (no NaN). */
    @Test
    public void normalizeGivesUnitLengthAndLeavesZeroAtZero() {
        Vector3 v = new Vector3(3, 0, 4);
        v.normalize();
        // Length is 5, so (3/5, 0, 4/5).
        assertVec(0.6f, 0, 0.8f, v);
        Vector3 side = new Vector3();
        // Both vectors lie along y, so the product is zero; 0/0 would make NaN components, and an
        // assertEquals against 0 fails on NaN.
        side.cross(new Vector3(0, 2, 0), new Vector3(0, 5, 0));
        side.normalize();
        assertVec(0, 0, 0, side);
    }

    /** PlayerController turns the shot's flight velocity along the force while keeping its speed. */
    @Test
    public void normalizeIntoKeepsTargetLengthAndTakesDirection() {
        Vector3 trail = new Vector3(0, 3, 4);
        // trail has length 5 and the second vector points along x, so trail becomes (5, 0, 0); the
        // second vector's own length of 0.5 plays no part.
        Vector3.normalizeInto(trail, new Vector3(0.5f, 0, 0));
        assertVec(5, 0, 0, trail);
    }

    /** Track and SurfaceTracer clamp a point into the unit cell, each component to [0,1]. */
    @Test
    public void clampKeepsEachComponentInTheUnitCell() {
        Vector3 p = new Vector3(-0.5f, 0.3f, 1.7f);
        // -0.5 is raised to 0, 0.3 stays, 1.7 is lowered to 1.
        p.clamp();
        assertVec(0, 0.3f, 1, p);
    }

    /** Points turn about the cell centre, directions about the origin; side planes undo forward planes. */
    @Test
    public void rotatePointTurnsAboutCellCentreAndMirroredOrderUndoesIt() {
        Vector3 p = new Vector3(1, 0.5f, 0.5f);
        // The point sits 0.5 off the centre (0.5, 0.5, 0.5) along x; a 90 degree turn about axis 2
        // moves that offset onto y, giving (0.5, 1, 0.5).
        new Rotation(2, 90).rotatePoint(p);
        assertVec(0.5f, 1, 0.5f, p);
        Vector3 d = new Vector3(1, 0, 0);
        // The same turn on a direction keeps the origin fixed, so (1, 0, 0) becomes (0, 1, 0) with
        // no centre offset.
        new Rotation(2, 90).rotateDirection(d);
        assertVec(0, 1, 0, d);
        // Track.rotateToWorld then rotateToLocal: axes 1, 2, 0, then 0, 2, 1 with 360 - angle.
        Vector3 q = new Vector3(0.2f, 0.9f, 0.4f);
        new Rotation(1, 30).rotatePoint(q);
        new Rotation(2, 45).rotatePoint(q);
        new Rotation(0, 60).rotatePoint(q);
        // The undo must run in reverse axis order, because turns about different axes do not
        // commute.
        new Rotation(0, 360 - 60).rotatePoint(q);
        new Rotation(2, 360 - 45).rotatePoint(q);
        new Rotation(1, 360 - 30).rotatePoint(q);
        assertVec(0.2f, 0.9f, 0.4f, q);
    }

    /** Car: toWorld rotates, toGround rotates back, toCamera uses forAngle(360 - angle). */
    @Test
    public void forAngleRotatesAboutCellCentreAndRotateBackIsItsInverse() {
        Vector2 p = new Vector2();
        p.set(1, 0.5f);
        // (1, 0.5) turns a quarter about (0.5, 0.5) and lands on (0.5, 1).
        Rotation.forAngle(90).rotate(p);
        assertVec(0.5f, 1, p);
        Rotation r = Rotation.forAngle(30);
        p.set(0.8f, 0.1f);
        r.rotate(p);
        // rotateBack undoes rotate, so p returns to (0.8, 0.1).
        r.rotateBack(p);
        assertVec(0.8f, 0.1f, p);
        Vector2 q = new Vector2();
        q.set(0.8f, 0.1f);
        // p is back at (0.8, 0.1) here, the same input q starts from, so rotateBack and
        // forAngle(330).rotate must give equal results.
        r.rotateBack(p);
        Rotation.forAngle(360 - 30).rotate(q);
        assertVec(q.x, q.y, p);
    }
}
