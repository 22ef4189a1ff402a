/*
 * Computes a light factor per vertex by stepping from the vertex along the light direction. The
 * march stops at the first sample that falls under a block's height surface or inside an entity
 * listed in the sampled cell. positions holds x, y, z triples, and each triple gets one factor.
 */
package com.bravalix.lunaticfree.render2;

import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.util.ArrayList;

/**
 * Casts each vertex towards the light through the mesh's cells and entities: 1 lit, 0 in shadow.
 */
public final class ShadowSolver {
    public static float[] solve(float[] light, float[] positions, ChunkMesh mesh, ArrayList contacts, SpatialIndex index) {
        float[] factors = new float[positions.length / 3];
        Vector3 p = new Vector3();
        Vector3 local = new Vector3();
        // The sum of the mesh sizes bounds the march. With sizes 24, 2 and 4 that is 30 units,
        // about 120 samples at steps of 0.25.
        float limit = mesh.sizeX + mesh.sizeY + mesh.sizeZ;
        for (int i = 0; i < factors.length; i++) {
            factors[i] = 1.0f;
            // Starts just off the vertex so its own surface does not shade it.
            march:
            for (float t = 0.05f; t < limit; t += 0.25f) {
                p.set(positions[i * 3] + light[0] * t, positions[i * 3 + 1] + light[1] * t, positions[i * 3 + 2] + light[2] * t);
                int x = (int) Math.floor(p.x), y = (int) Math.floor(p.y), z = (int) Math.floor(p.z);
                // Samples outside the mesh are skipped rather than ending the march, so the ray
                // keeps going until limit.
                if (!mesh.inBounds(x, y, z)) continue;
                Wheel w = mesh.getBlock(x, y, z);
                // Coordinates within the cell, each in [0, 1), which heightAt receives.
                local.set(p.x - x, p.y - y, p.z - z);
                if (w != null && local.z < w.heightAt(local)) {
                    factors[i] = 0.0f;
                    break;
                }
                // Only entities listed in this cell are tested; the labelled break leaves both
                // loops once one contains the sample.
                ArrayList cell = index.cells[x][y][z];
                for (int j = 0; j < cell.size(); j++) {
                    if (((Entity) cell.get(j)).isInside(p)) {
                        factors[i] = 0.0f;
                        break march;
                    }
                }
            }
        }
        return factors;
    }
}
