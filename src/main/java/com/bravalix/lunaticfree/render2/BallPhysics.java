/*
 * Owns the ChunkMesh the ball moves in. It starts as a 0 by 0 by 0 mesh tied to the body, so the
 * field is not null.
 */
package com.bravalix.lunaticfree.render2;

import com.bravalix.lunaticfree.ball.ActorBody;

/**
 * Holds the level's ChunkMesh; until a level loads, an empty placeholder mesh.
 */
public final class BallPhysics {
    public ChunkMesh chunkMesh;

    public BallPhysics(ActorBody body) {
        chunkMesh = new ChunkMesh(0, 0, 0, body);
    }
}
