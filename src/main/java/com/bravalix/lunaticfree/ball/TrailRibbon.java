/*
 * Builds, in its constructor, a 300-vertex ribbon mesh in red or green at 0.6 alpha. It also
 * preallocates every vector it later works with. The vertices go through the drawer between begin
 * and end, all at the origin, with texture coordinates taken from the AVATAR2 tile through
 * uvMapper. The trail ring holds 50 points and the grid 50 rows of four.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.Color;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.MeshBuilder;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;

public final class TrailRibbon {
    Vector3[][] grid = new Vector3[50][4];
    int gridCount = 0;
    float gridSpacing = 0.0F;
    /**
     * Static, so it counts every instance created, not just this one.
     */
    static int instanceCount = 0;

    Vector3 origin = new Vector3();
    static int spawnLimit = 20;
    TileRandomizer uvMapper = new TileRandomizer();
    Vector3 playerPos = new Vector3();
    Vector3 targetPos = new Vector3();
    Vector3 velocity = new Vector3();
    Vector3 previousPos = new Vector3();
    Vector3 lastPos = new Vector3();
    Vector3 tempPos = new Vector3();
    Vector3 offset = new Vector3();

    int trailLength = 50;
    int trailIndex = 0;
    /**
     * Relies on trailLength being initialised above it. Field initialisers run in order, so moving
     * this line first would size the array 0 and make the constructor's fill loop throw.
     */
    Vector3[] trail = new Vector3[this.trailLength];

    Vector3 headPos = new Vector3();
    Vector3 tailPos = new Vector3();
    Vector3 leftPos = new Vector3();
    Vector3 rightPos = new Vector3();
    Vector3 bottomPos = new Vector3();

    int trailCapacity = 50;

    float phase = 0;

    int colorChoice = 0;

    MeshBuilder drawer = new MeshBuilder();

    /**
     * A colorChoice of 0 selects red; any other value selects green.
     */
    public TrailRibbon(int colorChoice) {
        this.colorChoice = colorChoice;
        this.trailIndex = 0;

        // Every trail slot gets its own vector, so writing one point does not move another.
        for (int i = 0; i < this.trailLength; ++i) {
            this.trail[i] = new Vector3();
        }

        // begin must come before any addVertex, and end after the last one.
        this.drawer.begin();
        // The counter is static and shared by all instances. The first instance gets phase
        // 111.1137, the second 222.2274, and so on.
        ++this.instanceCount;
        this.phase += this.instanceCount * 111.1137F;
        Vector2 point = new Vector2();
        Vector2 result = new Vector2();

        // The loop runs 100 times and adds 3 vertices each time, giving 300 vertices. Even and odd
        // passes alternate their v coordinates between bottom and top.
        for (int s = 0; s < 100; ++s) {

            // Reset on every pass because the second lookup below overwrites point with (left, 1).
            point.set(0.5f, 0.0f);
            // Maps the tile point (0.5, 0) into result; its x becomes left and its y becomes
            // bottom.
            this.uvMapper.mapUv(TileType.AVATAR2, point, result);

            float left = result.x;
            float bottom = result.y;
            // The second lookup feeds the first result's x back in, and every vertex uses that
            // mapped x as its u coordinate.
            point.set(left, 1.0f);
            this.uvMapper.mapUv(TileType.AVATAR2, point, result);

            float right = result.x;
            float top = result.y;
            // Colour and alpha are the same on every pass; only the v coordinate differs between
            // passes.
            float alpha = 0.6f;
            Color col;
            if (colorChoice == 0) {
                col = ColorFactory.get(ColorId.RED);
            } else {
                col = ColorFactory.get(ColorId.GREEN);
            }

            switch (s % 2) {
                case 0: {
                    // Positions are written as zero here; each vertex carries only its colour,
                    // alpha and UV.
                    this.drawer.addVertex(0.0f, 0.0f, 0.0f, col.red, col.green, col.blue, alpha, right, bottom);
                    this.drawer.addVertex(0.0f, 0.0f, 0.0f, col.red, col.green, col.blue, alpha, right, top);
                    this.drawer.addVertex(0.0f, 0.0f, 0.0f, col.red, col.green, col.blue, alpha, right, bottom);
                }
                break;

                case 1: {
                    // Odd passes write top, top, bottom, so a pair of passes gives bottom, top,
                    // bottom, top, top, bottom.
                    this.drawer.addVertex(0.0f, 0.0f, 0.0f, col.red, col.green, col.blue, alpha, right, top);
                    this.drawer.addVertex(0.0f, 0.0f, 0.0f, col.red, col.green, col.blue, alpha, right, top);
                    this.drawer.addVertex(0.0f, 0.0f, 0.0f, col.red, col.green, col.blue, alpha, right, bottom);
                }
            }
        }

        // Closes the mesh once all 300 vertices are in.
        this.drawer.end();

        // All 50×4 grid slots are filled so later code never finds a null entry.
        for (int b = 0; b < 50; ++b) {
            this.grid[b][0] = new Vector3();
            this.grid[b][1] = new Vector3();
            this.grid[b][2] = new Vector3();
            this.grid[b][3] = new Vector3();
        }

        return;
    }

    /**
     * Two triangles that share indices 1 and 2 to form one quad.
     */
    static final int[] quadIndices = {
        0, 1, 2, 1, 3, 2
    };

    static float[] scratchFloats = new float[18];
}
