/*
 * Base class for level objects such as crates and planes. create makes an object from its type
 * code, load fills it from a 19-float record, and init prepares it by resetting the centre and
 * calling updateBounds. Subclasses supply collision, bounds and mesh building. The natural order
 * puts larger position.y first.
 */
package com.bravalix.lunaticfree.render2;

import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.IntBounds;
import com.bravalix.lunaticfree.math.Vector3;

import java.util.ArrayList;

/**
 * A placed object of the level world (type 1 Crate, type 3 Plane), sorted by position.y descending.
 * Level-file entity list, 19 floats: type, tileId, position xyz, size xyz, normal xyz, config xyz,
 * colorId, frameCount, countU, countV, countW.
 */
public abstract class Entity implements Comparable {
    public Vector3 position;
    public Vector3 size;
    public Vector3 normal;
    /** Current centre; position plus the animation offset. */
    public Vector3 center;
    public Vector3 config;
    public int type;
    public int tileId;
    public int colorId;
    public int frameCount;
    public int countU;
    public int countV;
    public int countW;
    public int vertexOffset;
    public int vertexEnd;
    public int boundsState;
    /**
     * Scratch vectors kept per entity for subclasses.
     */
    protected Vector3 result = new Vector3();
    protected Vector3 probe = new Vector3();
    protected Vector3 delta = new Vector3();

    public Entity(Vector3 position, Vector3 size, Vector3 normal, int tileId) {
        // Copies of the arguments are stored, so later changes to the caller's vectors do not move
        // the entity.
        this.position = new Vector3(position);
        this.size = new Vector3(size);
        this.normal = new Vector3(normal);
        this.center = new Vector3(position);
        this.config = new Vector3();
        this.tileId = tileId;
    }

    public static Entity create(int type) {
        // Type 1 gives a Crate; every other code gives a Plane.
        return type == 1 ? new Crate() : new Plane();
    }

    public static int typeOf(ArrayList values) {
        // The first float, truncated to an int.
        return (int) at(values, 0);
    }

    private static float at(ArrayList values, int i) {
        return (Float) values.get(i);
    }

    /**
     * Each entry must be a Float. load does not touch center, so call init or reset afterwards to
     * move it to the new position.
     */
    public void load(ArrayList v) {
        type = (int) at(v, 0);
        tileId = (int) at(v, 1);
        position.set(at(v, 2), at(v, 3), at(v, 4));
        size.set(at(v, 5), at(v, 6), at(v, 7));
        normal.set(at(v, 8), at(v, 9), at(v, 10));
        config.set(at(v, 11), at(v, 12), at(v, 13));
        colorId = (int) at(v, 14);
        frameCount = (int) at(v, 15);
        countU = (int) at(v, 16);
        countV = (int) at(v, 17);
        countW = (int) at(v, 18);
    }

    /** Back to the rest position. */
    public void reset() {
        center.set(position);
    }

    public void init() {
        reset();
        updateBounds();
    }

    public int compareTo(Object o) {
        // The arguments are swapped so that larger y sorts first. Example: this at y 5 against y 2
        // compares 2 with 5 and returns a negative value.
        return Float.compare(((Entity) o).position.y, position.y);
    }

    public abstract Vector3 resolveCollision(Vector3 point);

    public abstract void updateBounds();

    public abstract void getBounds(IntBounds min, IntBounds max);

    public abstract void buildMesh(ArrayList vertices, ArrayList indices, ArrayList contacts, IndexRange r);

    public abstract boolean isInside(Vector3 point);
}
