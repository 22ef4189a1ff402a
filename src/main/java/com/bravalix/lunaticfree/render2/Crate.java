/*
 * Crate is an axis-aligned box entity. updateBounds turns center and size into ordered minBounds
 * and maxBounds, and resolveCollision, isInside, getBounds and buildMesh all read those corners,
 * so updateBounds must run first or they all see a zero-sized box at the origin. buildMesh appends
 * quads to shared vertex, index and contact lists through addGrid and addQuad, recording the
 * crate's span in vertexOffset and vertexEnd. For animated types it keeps a 72-float copy of that
 * mesh, which CrateBehavior offsets each frame. The static Vector3 fields are scratch space shared
 * by every crate.
 */
package com.bravalix.lunaticfree.render2;

import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.vehicle.Contact;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.IntBounds;
import com.bravalix.lunaticfree.math.Vector3;

import java.util.ArrayList;

public final class Crate extends Entity {
    static Vector3 origin;
    static Vector3 faceAxis;
    static Vector3 scratchA;
    static Vector3 scratchB;
    static Vector3 cornerA;
    static Vector3 cornerB;
    static Vector3 cornerC;
    static Vector3 cornerD;
    static Vector3 extentX;
    static Vector3 extentY;
    static Vector3 lowerBound;
    static Vector3 upperBound;
    static Vector3 halfExtent;
    static Vector3 tempPoint;
    /**
     * Set by CrateBehavior.activate from GameConfig.levelTicks; the timed types animate from
     * startTime and are deactivated once levelTicks passes endTime.
     */
    public int endTime;
    public int startTime;
    public boolean active = false;
    /**
     * Holds only the current frame's displacement, written by the bounce methods and zeroed on
     * deactivation or a time-zero evaluation.
     */
    public Vector3 transform;
    /**
     * 72 floats is 24 vertices of three coordinates, which is six single-cell quads. Both
     * buildMesh branches produce exactly that when all counts are 1.
     */
    public float[] vertices;
    private Vector3 minBounds;
    private Vector3 maxBounds;
    final float epsilon;
    
    public Crate() {
        super(Vector3.ZERO, Vector3.ZERO, Vector3.ZERO, 0);
        this.transform = new Vector3();
        this.vertices = new float[72];
        this.minBounds = new Vector3();
        this.maxBounds = new Vector3();
        this.epsilon = 0.0001f;
        // With every count at 1, each addGrid call emits one quad, so the mesh fits the 72-float
        // vertices copy.
        this.countU = 1;
        this.countV = 1;
        this.countW = 1;
    }
    
    private void addGridDefault(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r, Vector3 o, Vector3 f, int u, int v, Vector3 du, Vector3 dv) {
        addGrid(vertices, indices, contacts, r, o, f, u, v, du, dv, this.tileId);
    }
    
    /**
     * Splits the parallelogram o + s·du + t·dv into n by m cells and emits one quad per cell. For
     * example, with n = 2, cell i = 1 spans fu 0.5 to 1. If n or m is 0 the loop emits nothing.
     * The corner fields are reused for every cell, which works because addQuad copies their
     * coordinates into the list before the next cell overwrites them.
     */
    private void addGrid(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r, Vector3 o, Vector3 f, int n, int m, Vector3 du, Vector3 dv, int tileId) {
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < m; ++j) {
                TileRandomizer.getInstance();
                // Each cell draws its own variant of the given tile, so neighbouring cells of one
                // face may differ.
                final int randomtileId = TileRandomizer.randomVariantOrdinal(tileId);

                float fu = (float) i / n;
                float fv = (float) j / m;
                float fu2 = (float) (i + 1) / n;
                float fv2 = (float) (j + 1) / m;
                cornerA.set(o);
                Vector3.addScaled(cornerA, fu, du);
                Vector3.addScaled(cornerA, fv, dv);
                cornerB.set(o);
                Vector3.addScaled(cornerB, fu2, du);
                Vector3.addScaled(cornerB, fv, dv);
                cornerC.set(o);
                Vector3.addScaled(cornerC, fu2, du);
                Vector3.addScaled(cornerC, fv2, dv);
                cornerD.set(o);
                Vector3.addScaled(cornerD, fu, du);
                Vector3.addScaled(cornerD, fv2, dv);

                addQuad(vertices, indices, contacts, r, cornerA, cornerB, cornerC, cornerD, f, randomtileId, this.colorId, 0);
            }
        }
    }

    /**
     * Texture u comes from the fractional part of x rather than 0 to 1. For b the 0.01 shift makes
     * an integer x map to 1 instead of 0. For example, b.x = 3.0 gives 3 − (int)2.99 = 1.0, and
     * a.x = 2.25 gives 0.25. c reuses b's u and d reuses a's, so u is constant along each vertical
     * edge. (int) truncates toward zero, so a.x = −0.25 gives u = −0.25.
     */
    public static void addTiledQuad(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r, Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 f, int t, int l) {
        // Each vertex adds three floats and one contact, so contact k stays aligned with vertex k.
        // r.next advances by four per quad.
        int currentIndex = r.next;
        vertices.add(a.x);
        vertices.add(a.y);
        vertices.add(a.z);
        contacts.add(new Contact(null, f, l, 3, t, a.x - (int)a.x, 0.0f));
        vertices.add(b.x);
        vertices.add(b.y);
        vertices.add(b.z);
        contacts.add(new Contact(null, f, l, 3, t, b.x - (int)(b.x - 0.01f), 0.0f));
        vertices.add(c.x);
        vertices.add(c.y);
        vertices.add(c.z);
        contacts.add(new Contact(null, f, l, 3, t, b.x - (int)(b.x - 0.01f), 1.0f));
        vertices.add(d.x);
        vertices.add(d.y);
        vertices.add(d.z);
        contacts.add(new Contact(null, f, l, 3, t, a.x - (int)a.x, 1.0f));
        // Two triangles, (a,b,c) and (a,c,d), share the a–c diagonal and keep the a→b→c→d winding.
        indices.add(r.next);
        indices.add(r.next + 1);
        indices.add(r.next + 2);
        indices.add(r.next);
        indices.add(r.next + 2);
        indices.add(r.next + 3);
        r.next = currentIndex + 4;
    }

    /**
     * Unlike addTiledQuad, every quad gets the full 0..1 texture square regardless of size, and
     * the contact type comes from tt.
     */
    public static void addQuad(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r, Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 f, int t, int l, int tt) {
        int currentIndex = r.next;
        vertices.add(a.x);
        vertices.add(a.y);
        vertices.add(a.z);
        contacts.add(new Contact(null, f, l, tt, t, 0.0f, 0.0f));
        vertices.add(b.x);
        vertices.add(b.y);
        vertices.add(b.z);
        contacts.add(new Contact(null, f, l, tt, t, 1.0f, 0.0f));
        vertices.add(c.x);
        vertices.add(c.y);
        vertices.add(c.z);
        contacts.add(new Contact(null, f, l, tt, t, 1.0f, 1.0f));
        vertices.add(d.x);
        vertices.add(d.y);
        vertices.add(d.z);
        contacts.add(new Contact(null, f, l, tt, t, 0.0f, 1.0f));
        indices.add(r.next);
        indices.add(r.next + 1);
        indices.add(r.next + 2);
        indices.add(r.next);
        indices.add(r.next + 2);
        indices.add(r.next + 3);
        r.next = currentIndex + 4;
    }
    
    /**
     * vertexOffset is a vertex index, so ×3 gives the float index. The list must already hold the
     * crate's 24 vertices, which buildMesh guarantees by calling this last. The bounce code adds
     * offsets to this base copy each frame, so movement never accumulates.
     */
    private void copyVertices(ArrayList vertices) {
        if (CrateBehavior.hasAnimation(this)) {
            for (int i = 0; i < 72; i++) {
                this.vertices[i] = (Float)vertices.get(this.vertexOffset * 3 + i);
            }
        }
    }
    
    // Push-out vector for a point closer than objectContactRadius to the box; zero otherwise.
    @Override
    public final Vector3 resolveCollision(final Vector3 point) {
        // Any axis farther than objectContactRadius outside the box returns the zero vector without
        // computing a distance.
        result.zero();
        // result is a field, not a local, so every call returns the same object and the next call
        // overwrites it.
        probe.set(point);
        probe.x += GameConfig.objectContactRadius;
        if (probe.x < minBounds.x) {
            return result;
        }
        probe.x -= 2.0f * GameConfig.objectContactRadius;
        if (probe.x > maxBounds.x) {
            return result;
        }
        probe.y += GameConfig.objectContactRadius;
        probe.z += GameConfig.objectContactRadius;
        if (probe.y < minBounds.y) {
            return result;
        }
        if (probe.z < minBounds.z) {
            return result;
        }
        probe.y -= 2.0f * GameConfig.objectContactRadius;
        probe.z -= 2.0f * GameConfig.objectContactRadius;
        if (probe.y > maxBounds.y) {
            return result;
        }
        if (probe.z > maxBounds.z) {
            return result;
        }
        // delta runs from the nearest box point to the point. It is rescaled to length objectContactRadius
        // − magnitude. For example, objectContactRadius 1 and magnitude 0.25 gives delta * 3, of length
        // 0.75. The lower bound minContactDistance excludes points inside, where magnitude is 0 and would
        // divide by zero.
        tempPoint.set(point);
        // Clamping gives the nearest point of the box. For a point inside, that is the point
        // itself and delta is zero.
        tempPoint.clamp(minBounds, maxBounds);
        delta.subtract(point, tempPoint);
        final float magnitude = delta.length();
        if (magnitude < GameConfig.objectContactRadius && magnitude > GameConfig.minContactDistance) {
            result.set(delta);
            float n = GameConfig.objectContactRadius - magnitude;
            n *= 1.0f / magnitude;
            result.scale(n);
        }
        return result;
    }
    
    @Override
    public final void updateBounds() {
        // Taking absolute sizes mutates size. For example, center (2,0,0) and size (−4,2,2) become
        // size (4,2,2), upper (4,1,1) and lower (0,−1,−1).
        this.size.x = Math.abs(this.size.x);
        this.size.y = Math.abs(this.size.y);
        this.size.z = Math.abs(this.size.z);
        halfExtent.set(this.size);
        halfExtent.scale(0.5f);
        upperBound.add(this.center, halfExtent);
        // halfExtent is negated in place and reused, so no second scratch vector is needed.
        halfExtent.scale(-1.0f);
        lowerBound.add(this.center, halfExtent);
        this.boundsState = 1;
        this.minBounds.set(lowerBound);
        this.maxBounds.set(upperBound);
        if (this.minBounds.x > this.maxBounds.x) {
            final float tmp = this.minBounds.x;
            this.minBounds.x = this.maxBounds.x;
            this.maxBounds.x = tmp;
        }
        if (this.minBounds.y > this.maxBounds.y) {
            final float tmp = this.minBounds.y;
            this.minBounds.y = this.maxBounds.y;
            this.maxBounds.y = tmp;
        }
        if (this.minBounds.z > this.maxBounds.z) {
            final float tmp = this.minBounds.z;
            this.minBounds.z = this.maxBounds.z;
            this.maxBounds.z = tmp;
        }
    }
    
    @Override
    public final void getBounds(IntBounds min, IntBounds max) {
        // Grid bounds are widened by objectContactRadius on every side, and by the bounce amplitude along
        // the axis each type moves on. The int casts truncate toward zero.
        float widenX = 0.0f;
        float widenZ = 0.0f;
        final float margin = GameConfig.objectContactRadius;
        // The type in config.x matches CrateBehavior: types 1 and 4 bounce along x, and 2, 5 and 7
        // along z, each by amplitude config.y. y is never widened.
        final int t = (int)this.config.x;
        if (t > 0) {
            if (t == 1 || t == 4) {
                widenX += Math.abs(this.config.y);
            }
            if (t == 2 || t == 5 || t == 7) {
                widenZ += Math.abs(this.config.y);
            }
        }
        // For type 8 with config.z at least 100, the x and z widening is replaced outright by
        // these two GameConfig values.
        if (t == 8 && this.config.z >= 100.0f) {
        	widenX = GameConfig.startLives;
        	widenZ = GameConfig.maxLives;
        }
        // For example, minBounds.x 2.5, amplitude 1 and radius 0.5 give min.x 1. A value of −0.7
        // truncates to 0, not −1.
        min.x = (int)((this.minBounds.x - widenX) - margin);
        min.y = (int)(this.minBounds.y - margin);
        min.z = (int)((this.minBounds.z - widenZ) - margin);
        max.x = (int)((this.maxBounds.x + widenX) + margin);
        max.y = (int)(this.maxBounds.y + margin);
        max.z = (int)((this.maxBounds.z + widenZ) + margin);
    }
    
    @Override
    public final void buildMesh(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r) {
        // These tiles get five stacked planes plus one front face instead of a closed box. That is
        // still six quads when counts are 1, so the 72-float copy fits.
        if (tileId == 1 || (tileId >= 218 && tileId <= 223)) {
            this.vertexOffset = r.next;

            for (int i = 0; i < 5; ++i) { // vertical slices

                Vector3 normal = Vector3.UP;
                // Plane i sits at y = maxY − i/4·height. For example, minY 0 and maxY 4 give y =
                // 4, 3, 2, 1, 0. In z it starts 0.5% of the depth below minZ and spans 99.5%, so
                // it ends at minZ + 0.99·depth.
                origin.set(this.minBounds.x, this.maxBounds.y - i/4f*(this.maxBounds.y - this.minBounds.y), this.minBounds.z - (this.maxBounds.z - this.minBounds.z) *0.005f);
                extentX.set(this.maxBounds.x - this.minBounds.x, 0.0f, 0.0f);
                extentY.set(0.0f, 0.0f, (this.maxBounds.z - this.minBounds.z)*0.995f);

                // Slice 4 is the plane at minY. Its tile depends on the animation type: 4 and 5
                // get the hand symbol, 7 the key, 8 the arrow, and any other type its own tile.
                if (i==4) { // last slice carries the crate's symbol tile
                    switch ((int)config.x) {
                        case 4:
                        case 5:
                            addGrid(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY, TileType.BOXWITHSYMBOL_HAND.ordinal());
                            break;
                        case 7:
                            addGrid(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY, TileType.BOXWITHSYMBOL_KEY.ordinal());
                            break;
                        case 8:
                            addGrid(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY, TileType.BOXWITHSYMBOL_ARROW.ordinal());
                            break;
                        default:
                            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY);
                            break;

                    }
                } else {
                    addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY);
                }
            }
            // top
            Vector3 normal = Vector3.UP;
            // This face lies in z = maxZ and runs downward from maxY for 1.2 times the height. For
            // example, height 4 takes it from y 4 to −0.8, past minY.
            origin.set(this.minBounds.x, this.maxBounds.y, this.maxBounds.z);
            extentX.set(this.maxBounds.x - this.minBounds.x, 0.0f, 0.0f);
            extentY.set(0.0f, -(this.maxBounds.y - this.minBounds.y) * 1.2f, 0.0f);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countV, extentX, extentY);

            // copyVertices must follow, once all six quads are in the list, because it reads 72
            // floats from vertexOffset.
            this.vertexEnd = r.next;
            copyVertices(vertices);
        } else {
            // A closed box made of three pairs of opposite faces. The z faces use normals DOWN and
            // UP, matching z as the axis bounceVertical moves. The x and z faces use countU by
            // countV cells, the x faces countV by countW, and the y faces countU by countW.
            this.vertexOffset = r.next;
            Vector3 normal = Vector3.DOWN;
            origin.set(this.minBounds.x, this.minBounds.y, this.minBounds.z);
            extentX.set(this.maxBounds.x - this.minBounds.x, 0.0f, 0.0f);
            extentY.set(0.0f, this.maxBounds.y - this.minBounds.y, 0.0f);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countV, extentX, extentY);
            normal = Vector3.UP;
            origin.set(this.minBounds.x, this.minBounds.y, this.maxBounds.z);
            extentX.set(this.maxBounds.x - this.minBounds.x, 0.0f, 0.0f);
            extentY.set(0.0f, this.maxBounds.y - this.minBounds.y, 0.0f);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countV, extentX, extentY);
            normal = Vector3.faceMinX;
            origin.set(this.minBounds.x, this.minBounds.y, this.minBounds.z);
            extentX.set(0.0f, this.maxBounds.y - this.minBounds.y, 0.0f);
            extentY.set(0.0f, 0.0f, this.maxBounds.z - this.minBounds.z);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countV, this.countW, extentX, extentY);
            normal = Vector3.faceMaxX;
            origin.set(this.maxBounds.x, this.minBounds.y, this.minBounds.z);
            extentX.set(0.0f, this.maxBounds.y - this.minBounds.y, 0.0f);
            extentY.set(0.0f, 0.0f, this.maxBounds.z - this.minBounds.z);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countV, this.countW, extentX, extentY);
            normal = Vector3.faceMinY;
            origin.set(this.minBounds.x, this.minBounds.y, this.minBounds.z);
            extentX.set(this.maxBounds.x - this.minBounds.x, 0.0f, 0.0f);
            extentY.set(0.0f, 0.0f, this.maxBounds.z - this.minBounds.z);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY);
            normal = Vector3.faceMaxY;
            origin.set(this.minBounds.x, this.maxBounds.y, this.minBounds.z);
            extentX.set(this.maxBounds.x - this.minBounds.x, 0.0f, 0.0f);
            extentY.set(0.0f, 0.0f, this.maxBounds.z - this.minBounds.z);
            addGridDefault(vertices, indices, contacts, r, origin, normal, this.countU, this.countW, extentX, extentY);
            this.vertexEnd = r.next;
            copyVertices(vertices);
        }
    }
    
    @Override
    public final boolean isInside(final Vector3 point) {
        // The comparisons are strict, so a point lying exactly on a face counts as outside. For
        // example, with min.x 0 and max.x 1, x = 0 returns false.
        return !(point.x <= this.minBounds.x) && !(point.x >= this.maxBounds.x) && !(point.y <= this.minBounds.y) && !(point.y >= this.maxBounds.y) && !(point.z <= this.minBounds.z) && !(point.z >= this.maxBounds.z);
    }
    
    static {
        // Created once when the class loads. Every instance and the static quad builders share
        // these objects, so their values last only until the next call that uses them.
        origin = new Vector3();
        faceAxis = new Vector3();
        scratchA = new Vector3();
        scratchB = new Vector3();
        cornerA = new Vector3();
        cornerB = new Vector3();
        cornerC = new Vector3();
        cornerD = new Vector3();
        extentX = new Vector3();
        extentY = new Vector3();
        lowerBound = new Vector3();
        upperBound = new Vector3();
        halfExtent = new Vector3();
        tempPoint = new Vector3();
    }
}
