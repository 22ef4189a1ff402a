/*
 * Models a flat rectangle as an axis-aligned box, kept in lo and hi, whose extent along the
 * normal's dominant axis is zero. The constructor and updateBounds fill that box from position,
 * size and normal. resolveCollision, getBounds, isInside and the mesh corners all read the box, so
 * it stays stale until updateBounds runs again after any of those three inputs change. buildMesh
 * emits one quad through Crate.addQuad and records where the quad's indices and vertices landed.
 */
package com.bravalix.lunaticfree.render2;

import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.IntBounds;
import com.bravalix.lunaticfree.math.Vector3;

import java.util.ArrayList;

/**
 * Flat one-quad entity (type 3) across the normal's main axis: size.x spans the first other axis,
 * size.y the second (normal z: x and y; normal y: x and z; normal x: y and z).
 */
public final class Plane extends Entity {
    /** Where its indices start in the mesh's index list. */
    public int startIndex;
    /**
     * Per-axis minimum (x, y, z) of the box; on the normal's axis it equals hi.
     */
    private final float[] lo = new float[3];
    private final float[] hi = new float[3];

    /**
     * With zero vectors, axis() picks z, so the box collapses to a point at the origin.
     */
    Plane() {
        this(Vector3.ZERO, Vector3.ZERO, Vector3.ZERO, 0);
    }

    public Plane(Vector3 position, Vector3 size, Vector3 normal, int tileId) {
        super(position, size, normal, tileId);
        this.type = 3;
        updateBounds();
    }

    /**
     * Picks the normal's largest absolute component, with ties going to z and then y. Normal (0,
     * -1, 0) gives 1, and a zero normal gives 2.
     */
    private int axis() {
        float ax = Math.abs(normal.x), ay = Math.abs(normal.y), az = Math.abs(normal.z);
        return az >= ax && az >= ay ? 2 : ay >= ax ? 1 : 0;
    }

    @Override
    public final void updateBounds() {
        int n = axis();
        // u and v are the two remaining axes in ascending order: n 0 gives 1 and 2, n 1 gives 0
        // and 2, n 2 gives 0 and 1.
        int u = n == 0 ? 1 : 0;
        int v = n == 2 ? 1 : 2;
        // Starting from the position on all three axes leaves the normal's axis with zero
        // thickness. Example: position (6.5, 0.5, 3.1), size (0.5, 0.5, 0) and normal (0, -1, 0)
        // give x 6.25 to 6.75, y 0.5 to 0.5 and z 2.85 to 3.35.
        lo[0] = hi[0] = position.x;
        lo[1] = hi[1] = position.y;
        lo[2] = hi[2] = position.z;
        // Taking absolute values keeps lo at or below hi even for a negative size.
        lo[u] -= Math.abs(size.x) / 2.0f;
        hi[u] += Math.abs(size.x) / 2.0f;
        lo[v] -= Math.abs(size.y) / 2.0f;
        hi[v] += Math.abs(size.y) / 2.0f;
    }

    /**
     * Limits one coordinate to the box's range on axis i.
     */
    private float clamp(float f, int i) {
        return Math.max(lo[i], Math.min(hi[i], f));
    }

    // Push-out vector of length objectContactRadius - distance for a point closer than objectContactRadius to the
    // quad (along the normal for a point on it); zero otherwise.
    @Override
    public final Vector3 resolveCollision(Vector3 point) {
        // Zeroing first makes the no-contact case return a zero vector.
        result.zero();
        // Because the quad is a box, clamping every coordinate finds the quad's nearest point.
        probe.set(clamp(point.x, 0), clamp(point.y, 1), clamp(point.z, 2));
        delta.subtract(point, probe);
        float d = delta.length();
        if (d < GameConfig.objectContactRadius) {
            // At or below minContactDistance the point lies on or nearly on the quad, where
            // delta's direction is unreliable, so the normal gives the push direction instead.
            result.set(d > GameConfig.minContactDistance ? delta : normal);
            result.normalize();
            result.scale(GameConfig.objectContactRadius - d);
        }
        return result;
    }

    @Override
    public final void getBounds(IntBounds min, IntBounds max) {
        // Widened by the contact radius, the distance at which resolveCollision starts pushing;
        // the int casts truncate toward zero.
        float m = GameConfig.objectContactRadius;
        min.x = (int) (lo[0] - m);
        min.y = (int) (lo[1] - m);
        min.z = (int) (lo[2] - m);
        max.x = (int) (hi[0] + m);
        max.y = (int) (hi[1] + m);
        max.z = (int) (hi[2] + m);
    }

    private Vector3 corner(boolean atU, boolean atV) {
        int n = axis();
        int u = n == 0 ? 1 : 0;
        int v = n == 2 ? 1 : 2;
        // Cloning keeps lo intact. The four calls in buildMesh walk (lo,lo), (hi,lo), (hi,hi),
        // (lo,hi) around the rectangle in order.
        float[] p = lo.clone();
        if (atU) p[u] = hi[u];
        if (atV) p[v] = hi[v];
        return new Vector3(p[0], p[1], p[2]);
    }

    @Override
    public final void buildMesh(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r) {
        // Both values are captured before the quad is added, so startIndex is the first index this
        // plane owns, and vertexOffset to vertexEnd spans however far r.next advanced.
        startIndex = indices.size();
        vertexOffset = r.next;
        Crate.addQuad(vertices, indices, contacts, r, corner(false, false), corner(true, false), corner(true, true), corner(false, true), normal, tileId, colorId, 0);
        vertexEnd = r.next;
    }

    @Override
    public final boolean isInside(Vector3 point) {
        return point.x > lo[0] && point.x < hi[0] && point.y > lo[1] && point.y < hi[1] && point.z > lo[2] && point.z < hi[2];
    }
}
