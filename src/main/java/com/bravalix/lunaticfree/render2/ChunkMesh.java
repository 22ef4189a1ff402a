/*
 * Builds and draws the render mesh for a three-dimensional grid of cells. rebuild scans the grid
 * for occupied cells, indexes entities by cell and records shadow neighbours. It then collects
 * vertex, index and contact lists from backdrop planes, cells and entities. buildVertices turns
 * those lists into positions, texture coordinates and lit colors, and uploadBuffers copies them
 * into up to four sets of native-order direct buffers. drawBuffers and drawTransparent draw index
 * ranges of those buffers, using the bounds trackIndexCount, opaqueEnd and transparentStart that
 * rebuild sets.
 */
package com.bravalix.lunaticfree.render2;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.ball.ColorPostProcess;
import com.bravalix.lunaticfree.ball.MeshBuilder;
import com.bravalix.lunaticfree.actor.ActorUtil;
import com.bravalix.lunaticfree.actor.TrailEffect;
import com.bravalix.lunaticfree.particles.ParticleSystem;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.math.IndexRange;
import com.bravalix.lunaticfree.math.Vector2;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.math.IntBounds;
import com.bravalix.lunaticfree.track.Color;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.ShadowCalc;
import com.bravalix.lunaticfree.track.TileRandomizer;
import com.bravalix.lunaticfree.track.TileType;
import com.bravalix.lunaticfree.vehicle.Contact;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;

public final class ChunkMesh {
    /**
     * Per-buffer vertex data with four slots each, filled by uploadBuffers for slots below
     * bufferCount; the upload only runs when all indices fit in four buffers of 28635.
     */
    protected FloatBuffer[] positionBuffers;
    protected FloatBuffer[] colorBuffers;
    protected FloatBuffer[] texCoordBuffers;
    protected ShortBuffer[] indexBuffers;

    /**
     * Actor whose meshBuilder rebuild replaces and whose hazard and contact flags drawBuffers
     * consumes.
     */
    ActorBody body;
    /**
     * End of track geometry in the index list; the opaque pass draws [0, trackIndexCount) of each
     * buffer.
     */
    int trackIndexCount;
    /**
     * Start of the range the transparent pass draws up to each index buffer's capacity; rebuild
     * sets it to the first type-3 entity below y 0, else to the full index count.
     */
    int transparentStart;
    /**
     * End of the first entity range in the opaque pass and start of the range drawTransparent
     * draws.
     */
    int opaqueEnd;
    public int sizeX;
    public int sizeY;
    public int sizeZ;
    /**
     * Inclusive bounds of occupied cells; they start inverted so the first occupied cell sets both
     * ends of each axis, and they stay inverted when the grid is empty.
     */
    public int maxX, minX;
    public int maxY, minY;
    public int maxZ, minZ;
    /**
     * Number of upload slots in use; the drawing loops stop here, so it is 0 until the first
     * upload.
     */
    int bufferCount;

    /**
     * Per-vertex RGBA, four floats per vertex, alive only during rebuild; ambientColors holds the
     * ambient terms later added to colors and is passed to computeShadow with each vertex index.
     */
    public float[] colors;
    public float[] ambientColors;
    public TrailEffect fluidLayers;
    /**
     * Raw list that rebuild sorts, so its elements must be mutually comparable; it is read as
     * Entity, and type-3 entries are cast to Plane.
     */
    public ArrayList entities;

    public ShadowCalc shadowCalc;
    public SpatialIndex spatialIndex;
    /**
     * Per-cell list of neighbour offsets, null where no neighbour qualified; rebuild recomputes it
     * from scratch.
     */
    public CrateList[][][] shadowGrid;
    public Block[][][] faces;
    public Wheel[][][] blocks;

    /**
     * Vertex arrays sized in rebuild from the vertex list, three floats per vertex for positions
     * and two for texCoords; shadowFactors is read one entry per vertex.
     */
    float[] texCoords;
    float[] positions;
    float[] shadowFactors;
    /**
     * Scratch values reused for each vertex in buildVertices.
     */
    Vector3 normal;
    Vector3 position;
    Color color;
    TileRandomizer transform;
    Vector2 texCoordA;
    Vector2 texCoordB;

    /**
     * Allocates the cell grids at sx by sy by sz and leaves the buffers empty; nothing is drawn
     * until rebuild uploads them.
     */
    public ChunkMesh(int sx, int sy, int sz, ActorBody w) {
        shadowCalc = new ShadowCalc();
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        maxZ = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        minZ = Integer.MAX_VALUE;
        entities = new ArrayList();
        bufferCount = 0;
        positionBuffers = new FloatBuffer[4];
        texCoordBuffers = new FloatBuffer[4];
        colorBuffers = new FloatBuffer[4];
        indexBuffers = new ShortBuffer[4];
        normal = new Vector3();
        position = new Vector3();
        color = new Color(0.0f, 0.0f, 0.0f, 0.0f);
        transform = new TileRandomizer();
        texCoordA = new Vector2();
        texCoordB = new Vector2();
        body = w;
        sizeX = sx;
        sizeY = sy;
        sizeZ = sz;
        blocks = new Wheel[sizeX][sizeY][sizeZ];
        faces = new Block[sizeX][sizeY][sizeZ];
        shadowGrid = new CrateList[sizeX][sizeY][sizeZ];
        spatialIndex = new SpatialIndex(sizeX, sizeY, sizeZ);
    }

    /**
     * Scans indices[start, end) for the smallest and largest vertex index and returns them through
     * the holders, with the maximum made exclusive. For indices 0,1,2,2,3,0 it yields min 0 and
     * max 4, the vertex slice [0, 4). end must be above start, since both seeds read the list.
     */
    private static void computeRange(int start, int end, IndexRange startOut, IndexRange endOut, IndexRange minOut, IndexRange maxOut, ArrayList indices) {
        int maxVal = (Integer)indices.get(end - 1);
        int minVal = (Integer)indices.get(start);
        for (int i = start; i < end; i++) {
            int val = (Integer)indices.get(i);
            if (val > maxVal) maxVal = val;
            if (val < minVal) minVal = val;
        }
        startOut.next = start;
        endOut.next = end;
        minOut.next = minVal;
        maxOut.next = maxVal + 1;
    }

    /**
     * Copies one buffer's slice of vertex data into fresh native-order direct buffers. minVal and
     * maxVal bound the vertex slice [minVal, maxVal); start and count bound the index range.
     * Indices are rebased by minVal so each buffer starts at vertex 0, and each buffer is rewound
     * to position 0 after its put so drawing reads from the start.
     */
    private void uploadBuffers(int index, ArrayList indices, int minVal, int maxVal, int start, int count) {
        // Sized to the full list, but only [start, count) is filled and copied.
        short[] shortIndices = new short[indices.size()];
        for (int i = start; i < count; i++) {
            shortIndices[i] = (short)(((Integer)indices.get(i)).intValue() - minVal);
        }
        // Floats in the slice, three per vertex: for min 0 and max 4 this is 12, or 48 bytes; the
        // texture and color buffers take 2 and 4 floats per vertex from it, 8 and 16.
        int posLen = maxVal * 3 - minVal * 3;
        ByteBuffer posBuf = ByteBuffer.allocateDirect(posLen * 4);
        posBuf.order(ByteOrder.nativeOrder());
        positionBuffers[index] = posBuf.asFloatBuffer();
        positionBuffers[index].position(0);
        positionBuffers[index].put(positions, minVal * 3, posLen);
        positionBuffers[index].position(0);
        ByteBuffer texBuf = ByteBuffer.allocateDirect(((posLen * 2) / 3) * 4);
        texBuf.order(ByteOrder.nativeOrder());
        texCoordBuffers[index] = texBuf.asFloatBuffer();
        texCoordBuffers[index].position(0);
        texCoordBuffers[index].put(texCoords, minVal * 2, (maxVal * 2) - (minVal * 2));
        texCoordBuffers[index].position(0);
        ByteBuffer colorBuf = ByteBuffer.allocateDirect(((posLen * 4) / 3) * 4);
        colorBuf.order(ByteOrder.nativeOrder());
        colorBuffers[index] = colorBuf.asFloatBuffer();
        colorBuffers[index].position(0);
        colorBuffers[index].put(colors, minVal * 4, (maxVal * 4) - (minVal * 4));
        colorBuffers[index].position(0);
        // Two bytes per short index.
        ByteBuffer idxBuf = ByteBuffer.allocateDirect((count - start) * 2);
        idxBuf.order(ByteOrder.nativeOrder());
        indexBuffers[index] = idxBuf.asShortBuffer();
        indexBuffers[index].position(0);
        indexBuffers[index].put(shortIndices, start, count - start);
        indexBuffers[index].position(0);
    }

    /**
     * Fills positions and texture coordinates for count vertices, then, unless colorMode is 2,
     * computes each vertex color in a fixed order: base color, computeShadow, random dirt, ambient
     * light with optional shadow factors, peak-light scaling and height shading. colors starts as
     * the fresh zeros rebuild allocates.
     */
    private void buildVertices(ArrayList verts, ArrayList contacts, int count) {
        // Holds colors plus ambient before ambient is added; only hiQualityLighting fills and
        // reads it.
        float[] flashColors = new float[colors.length];
        // One alpha per vertex, written back after the ambient pass sets each alpha slot.
        float[] alphas = new float[verts.size() / 3];
        int totalVerts = verts.size();
        for (int i = 0; i < totalVerts; i++) {
            positions[i] = (Float)verts.get(i);
        }
        for (int i = 0; i < count; i++) {
            Contact c = (Contact)contacts.get(i);
            // Contact u,v are mapped through the contact's tile into texCoordB.
            texCoordA.x = c.u;
            texCoordA.y = c.v;
            TileType t = TileRandomizer.tileByOrdinal(c.tile);
            TileRandomizer.mapUv(t, texCoordA, texCoordB);
            texCoords[i * 2 + 0] = texCoordB.x;
            texCoords[i * 2 + 1] = texCoordB.y;
        }
        GameState.advanceLoadProgress();
        // With colorMode 2 the whole lighting block is skipped, and only positions and texture
        // coordinates are filled.
        if (GameConfig.colorMode != 2) {
            for (int i = 0; i < count; i++) {
                float ptX = positions[i * 3 + 0];
                float ptY = positions[i * 3 + 1];
                float ptZ = positions[i * 3 + 2];
                Wheel b = ((Contact)contacts.get(i)).cell;
                int blockX, blockY, blockZ;
                // A vertex without a cell takes its cell from its position truncated toward zero,
                // so (2.7, 0.4, 1.9) gives cell (2, 0, 1).
                if (b == null) {
                    blockX = (int)positions[i * 3 + 0];
                    blockY = (int)positions[i * 3 + 1];
                    blockZ = (int)positions[i * 3 + 2];
                } else {
                    blockX = b.cellX;
                    blockY = b.cellY;
                    blockZ = b.cellZ;
                }
                // Normal priority: the contact's own normal, then the cell's normal at the vertex
                // offset within the cell, then +Z.
                if (((Contact)contacts.get(i)).normal != null) {
                    normal.set(((Contact)contacts.get(i)).normal);
                } else if (b != null) {
                    normal.set(b.normalAt(new Vector3(ptX - blockX, ptY - blockY, ptZ - blockZ)));
                } else {
                    normal.set(0.0f, 0.0f, 1.0f);
                }
                color.set(colors[i * 4 + 0], colors[i * 4 + 1], colors[i * 4 + 2], colors[i * 4 + 3]);
                // The cell's top color replaces the stored color; for some parts the contact's
                // color overrides it below.
                if (b != null) {
                    int id = b.track.topColor;
                    Color base = ColorFactory.colorOf(id);
                    // Shadow colors are replaced by the street color unless hiQualityShadows or
                    // hiQualityLighting is on, since those modes compute shadows separately.
                    if (!GameConfig.hiQualityShadows && !GameConfig.hiQualityLighting && (id == ColorFactory.getColorIndex(ColorId.SHADOW_DARK) || id == ColorFactory.getColorIndex(ColorId.SHADOW_LIGHT))) {
                        base = ColorFactory.get(ColorId.STREET);
                    }
                    color.red = base.red;
                    color.green = base.green;
                    color.blue = base.blue;
                    color.alpha = base.alpha;
                }
                Contact tr = (Contact)contacts.get(i);
                int part = tr.part;
                // Parts 0, 1, 3, 4 and 5 take the contact's colorId, so for them the cell color
                // has no effect.
                if (part == 0 || part == 1 || part == 3 || part == 5 || part == 4) {
                    Color other = ColorFactory.colorOf(tr.colorId);
                    color.red = other.red;
                    color.green = other.green;
                    color.blue = other.blue;
                    color.alpha = other.alpha;
                }
                position.set(ptX, ptY, ptZ);
                // The last argument is true only for part 1.
                shadowCalc.computeShadow(position, normal, color, ambientColors, i, part == 1);
                colors[i * 4 + 0] = color.red;
                colors[i * 4 + 1] = color.green;
                colors[i * 4 + 2] = color.blue;
                colors[i * 4 + 3] = color.alpha;
                // Part 5 keeps the fixed signAlpha; the others keep the alpha the shadow step
                // left.
                if (part == 5) {
                    alphas[i] = MeshBuilder.signAlpha;
                } else {
                    alphas[i] = color.alpha;
                }
            }
            GameState.advanceLoadProgress();
            float dirtyPct = GameConfig.dirtShare;
            float dirtyAmt = GameConfig.dirtAmount;
            Color dirtyClr = ColorFactory.get(ColorId.DIRTY_POINTS);
            // Darken a random share of the vertices
            if (dirtyPct > 0.0f) {
                // Picks are drawn with replacement, so a vertex can be darkened more than once and
                // some not at all; 1000 vertices with dirtShare 0.1 give 100 picks.
                int dc = (int)(count * dirtyPct);
                for (int i = 0; i < dc; i++) {
                    // Casting to float can round a value just under 1 up to 1.0f, giving idx equal
                    // to count; the check drops that case.
                    int idx = (int)((float)Math.random() * count);
                    if (idx < count) {
                        float dr = (float)Math.random() * dirtyAmt;
                        float dg = (float)Math.random() * dirtyAmt;
                        float db = (float)Math.random() * dirtyAmt;
                        // Each channel is scaled by a factor in [dirt color, dirt color +
                        // dirtAmount); with red 0.7 and amount 0.2 that is 0.7 to 0.9.
                        colors[idx * 4 + 0] *= dr + dirtyClr.red;
                        colors[idx * 4 + 1] *= dg + dirtyClr.green;
                        colors[idx * 4 + 2] *= db + dirtyClr.blue;
                    }
                }
            }
            // Snapshot taken before ambient is added, used later as the brightness for peak-light
            // scaling.
            if (GameConfig.hiQualityLighting) {
                int colorLen = colors.length;
                for (int i = 0; i < colorLen; i++) {
                    flashColors[i] = colors[i] + ambientColors[i];
                }
            }
            if (GameConfig.hiQualityShadows || GameConfig.hiQualityLighting) {
                // Shadow factors exist only in these modes, and the hiQualityShadows branch below reads
                // them.
                shadowFactors = ShadowSolver.solve(shadowCalc.getLightDir(), positions, this, contacts, spatialIndex);
            }
            // A factor a blends the ambient term between full at a = 1 and tinted by the shadow
            // color at a = 0; with a 0.25 and shadow red 0.4, red gains 0.55 of its ambient.
            if (GameConfig.hiQualityShadows) {
                Color shadowClr = ColorFactory.get(ColorId.MAIN_SHADOW);
                for (int i = 0; i < count; i++) {
                    float alpha = shadowFactors[i];
                    float alphaInv = 1.0f - shadowFactors[i];
                    colors[i * 4 + 0] += (alpha + alphaInv * shadowClr.red) * ambientColors[i * 4 + 0];
                    colors[i * 4 + 1] += (alpha + alphaInv * shadowClr.green) * ambientColors[i * 4 + 1];
                    colors[i * 4 + 2] += (alpha + alphaInv * shadowClr.blue) * ambientColors[i * 4 + 2];
                    // Alpha is set from alphas rather than summed, so no ambient alpha enters it.
                    colors[i * 4 + 3] = alphas[i];
                }
            } else {
                for (int i = 0; i < count; i++) {
                    colors[i * 4 + 0] += ambientColors[i * 4 + 0];
                    colors[i * 4 + 1] += ambientColors[i * 4 + 1];
                    colors[i * 4 + 2] += ambientColors[i * 4 + 2];
                    colors[i * 4 + 3] = alphas[i];
                }
            }
            if (GameConfig.hiQualityLighting) {
                float scale = GameConfig.peakLightScale;
                float offset = GameConfig.peakLightOffset;
                int colorCount = colors.length / 4;
                // Scaling is skipped when peakLightScale is not positive.
                if (scale > 0.0f) {
                    for (int i = 0; i < colorCount; i++) {
                        int base = i * 4;
                        float ph = 0.0f;
                        // ph is the largest of the snapshot's red, green and blue, floored at 0;
                        // with ph 0.5, scale 1.2 and offset 0.3 the factor is 0.9, and any factor
                        // above 1 is capped at 1.
                        for (int j = 0; j < 3; j++) {
                            float f = flashColors[base + j];
                            if (f > ph) ph = f;
                        }
                        float ps2 = ph * scale + offset;
                        if (ps2 > 1.0f) ps2 = 1.0f;
                        colors[base + 0] *= ps2;
                        colors[base + 1] *= ps2;
                        colors[base + 2] *= ps2;
                    }
                }
            }
            // One entry per vertex, the same as count.
            int bitCount = colors.length / 4;
            // Darken vertices by height between 0 and 1
            if (GameConfig.heightShadingEnabled) {
                for (int i = 0; i < bitCount; i++) {
                    float yy = positions[i * 3 + 1];
                    // Only vertices with y within a small tolerance of [0, 1] are shaded; y up to
                    // 1.0001 is clamped to 1, where the factor is just heightShadeBase.
                    if (yy <= 1.0001 && yy >= -1.0E-4) {
                        if (yy > 1.0f) yy = 1.0f;
                        // The factor can exceed 1. For example, y = 0.25 with heightShadeBase 0.5
                        // gives 1.25.
                        float ay = (1.0f - yy) + GameConfig.heightShadeBase;
                        colors[i * 4 + 0] *= ay;
                        colors[i * 4 + 1] *= ay;
                        colors[i * 4 + 2] *= ay;
                    }
                }
            }
        }
    }

    /**
     * Consumes the actor's one-shot flags before drawing: each flag is cleared so its event fires
     * once, fire dispatching event 7 and water event 8, both only while touchedHazard is set. Then
     * every uploaded buffer is drawn for either the transparent range or the opaque ranges.
     */
    public final void drawBuffers(ActorBody body, boolean transparentPass) {
        if (body.touchedHazard) {
            body.touchedHazard = false;
            if (body.touchedFire) {
                body.touchedFire = false;
                GameEventDispatcher.dispatchEvent(7);
            }
            if (body.touchedWater) {
                body.touchedWater = false;
                GameEventDispatcher.dispatchEvent(8);
            }
        }
        if (body.contactEntity != null) {
            // A particle burst is emitted at the piece's position before it is moved.
            ParticleSystem.getInstance().emit(body.contactEntity.position, 1);
            // A removed ground piece is not cut out of the mesh. Its vertices in buffer 0 are moved
            // 9999 along x instead. This runs once, because ground is then set to null.
            body.contactEntity.position.x += 9999.0f;
            body.contactEntity.updateBounds();
            ActorUtil.offsetVertexX(9999.0f, positionBuffers[0], body.contactEntity.vertexOffset);
            body.contactEntity = null;
            // Each removed piece adds one to timeBonusCount.
            GameConfig.timeBonusCount++;
        }
        if (positionBuffers[0] != null) {
            // Rewinds buffer 0 so drawing reads from its first vertex after the offset write.
            positionBuffers[0].position(0);
        }
        for (int i = 0; i < bufferCount; i++) {
            if (transparentPass) {
                // Skipped when transparentStart is at or past the buffer's end, as with a single
                // buffer when transparentStart equals its index count.
                if (transparentStart < indexBuffers[i].capacity()) {
                    indexBuffers[i].position(transparentStart);
                    GlRenderer.drawElementsCount(positionBuffers[i], colorBuffers[i], texCoordBuffers[i], indexBuffers[i], indexBuffers[i].capacity() - transparentStart);
                }
            } else {
                // The opaque pass draws entity indices [trackIndexCount, opaqueEnd) first, then the
                // track indices from 0.
                if (trackIndexCount < opaqueEnd) {
                    indexBuffers[i].position(trackIndexCount);
                    GlRenderer.drawElementsCount(positionBuffers[i], colorBuffers[i], texCoordBuffers[i], indexBuffers[i], opaqueEnd - trackIndexCount);
                }
                indexBuffers[i].position(0);
                GlRenderer.drawElementsCount(positionBuffers[i], colorBuffers[i], texCoordBuffers[i], indexBuffers[i], trackIndexCount);
            }
        }
    }

    /**
     * Same bounds test as getBlock: true only when 0 ≤ coordinate < size on every axis.
     */
    public final boolean inBounds(int x, int y, int z) {
        if (x >= 0 && y >= 0 && z >= 0) {
            return x < sizeX && y < sizeY && z < sizeZ;
        }
        return false;
    }

    public final FloatBuffer[] getPositionBuffers() {
        return positionBuffers;
    }

    /**
     * Returns null both for empty cells and for coordinates outside the grid, so neighbour lookups
     * at the border need no separate check.
     */
    public final Wheel getBlock(int x, int y, int z) {
        if (x < 0 || y < 0 || z < 0 || x >= sizeX || y >= sizeY || z >= sizeZ) {
            return null;
        }
        return blocks[x][y][z];
    }

    public final FloatBuffer[] getColorBuffers() {
        return colorBuffers;
    }

    /**
     * Draws [opaqueEnd, transparentStart) of each buffer, and nothing when that range is empty or
     * inverted.
     */
    public final void drawTransparent() {
        for (int i = 0; i < bufferCount; i++) {
            if (transparentStart - opaqueEnd > 0) {
                indexBuffers[i].position(opaqueEnd);
                GlRenderer.drawElementsCount(positionBuffers[i], colorBuffers[i], texCoordBuffers[i], indexBuffers[i], transparentStart - opaqueEnd);
            }
        }
    }

    /**
     * Rebuilds everything from the current grid and entity list in an order later steps depend on:
     * cell bounds first, since the backdrop planes are sized from maxX; then cell meshes, the
     * spatial index later passed to ShadowSolver, faces and the shadow grid; then index counts,
     * the range scan, lighting and upload. Temporary arrays and lists are released at the end.
     */
    public final void rebuild() {
        fluidLayers = new TrailEffect();
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        maxZ = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        minZ = Integer.MAX_VALUE;
        GlRenderer.perspectiveRemaining = 1;
        TileRandomizer.getInstance().resetRandomStreet();
        body.meshBuilder = new MeshBuilder();
        for (int z = 0; z < sizeZ; z++) {
            for (int x = 0; x < sizeX; x++) {
                for (int y = 0; y < sizeY; y++) {
                    Wheel b = getBlock(x, y, z);
                    if (b != null) {
                        // Surface types of 1000 or more are rewritten to 99 before the mesh step
                        // reads them.
                        if (b.track.surfaceType >= 1000) b.track.surfaceType = 99;
                        // Bounds cover every non-null cell, including those with surface type 0
                        // that the mesh step below skips.
                        if (x < minX) minX = x;
                        if (x > maxX) maxX = x;
                        if (y < minY) minY = y;
                        if (y > maxY) maxY = y;
                        if (z < minZ) minZ = z;
                        if (z > maxZ) maxZ = z;
                    }
                }
            }
        }
        for (int z = 0; z < sizeZ; z++) {
            for (int x = 0; x < sizeX; x++) {
                for (int y = 0; y < sizeY; y++) {
                    Wheel b = getBlock(x, y, z);
                    if (b != null && b.track.surfaceType > 0) {
                        body.meshBuilder.addWheel(b, this);
                    }
                }
            }
        }
        body.meshBuilder.finishBuild();
        body.meshBuilder.clearTemp();
        GameState.advanceLoadProgress();
        // The index is emptied first so entities from a previous rebuild do not remain in it.
        for (int z = 0; z < spatialIndex.sizeZ; z++) {
            for (int x = 0; x < spatialIndex.sizeX; x++) {
                for (int y = 0; y < spatialIndex.sizeY; y++) {
                    spatialIndex.cells[x][y][z].clear();
                }
            }
        }
        IntBounds mn = new IntBounds();
        IntBounds mx = new IntBounds();
        for (Object obj : entities) {
            Entity e = (Entity)obj;
            // Entities for which isPlane holds are kept out of the index unless isPickup also
            // holds.
            if (!ActorUtil.isPlane(e) || ActorUtil.isPickup(e)) {
                e.getBounds(mn, mx);
                // Bounds are inclusive on both ends: bounds (1,0,0) to (2,1,0) put the entity in
                // four cells, less any that contains rejects.
                for (int x = mn.x; x <= mx.x; x++) {
                    for (int y = mn.y; y <= mx.y; y++) {
                        for (int z = mn.z; z <= mx.z; z++) {
                            if (spatialIndex.contains(x, y, z)) {
                                spatialIndex.cells[x][y][z].add(e);
                            }
                        }
                    }
                }
            }
        }
        Block.buildFaces(sizeX, sizeY, sizeZ, faces, this);
        // Own cell and five neighbouring directions
        int[][] buckets = new int[][] { {0,0,0}, {1,0,0}, {0,-1,0}, {-1,0,0}, {0,1,0}, {0,0,-1} };
        // Cleared first because cells only gain lists below; a cell with no qualifying neighbour
        // stays null.
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                for (int z = 0; z < sizeZ; z++) {
                    shadowGrid[x][y][z] = null;
                }
            }
        }
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                for (int z = 0; z < sizeZ; z++) {
                    for (int i = 0; i < buckets.length; i++) {
                        int dx = buckets[i][0];
                        int dy = buckets[i][1];
                        int dz = buckets[i][2];
                        // Offsets stepping outside the grid get null from getBlock and are
                        // skipped.
                        Wheel nbr = getBlock(x + dx, y + dy, z + dz);
                        // A neighbour counts when its car has a positive startX or startY; the
                        // offset, not the neighbour, is stored.
                        if (nbr != null && (nbr.car.startX > 0 || nbr.car.startY > 0)) {
                            if (shadowGrid[x][y][z] == null) {
                                shadowGrid[x][y][z] = new CrateList();
                            }
                            shadowGrid[x][y][z].offsets.add(new IntBounds(dx, dy, dz));
                        }
                    }
                }
            }
        }
        ArrayList meshVerts = new ArrayList();
        ArrayList meshIndices = new ArrayList();
        ArrayList meshContacts = new ArrayList();
        IndexRange quadCount = new IndexRange(0);
        // Backdrop geometry comes first, so it sits at the start of the index list and counts as
        // track. The planes are centred on maxX / 2 by integer division and span 1.4 times maxX:
        // with maxX 9 the centre is 4 and the width 12.6.
        Plane p1 = new Plane(new Vector3(maxX / 2, -0.1f, -2.02f), new Vector3(maxX * 1.4f, 4.0f, 1.0f), new Vector3(0.0f, 1.0f, 0.0f), TileType.BLACK.ordinal());
        p1.colorId = 1;
        p1.buildMesh(meshVerts, meshIndices, meshContacts, quadCount);
        Vector3 face = new Vector3(maxX / 2, 0.4f, -0.02f);
        Vector3 faceSize = new Vector3(maxX * 1.4f, 1.0f, 1.0f);
        Plane p2 = new Plane(face, faceSize, new Vector3(0.0f, 0.0f, 1.0f), TileType.BLACK.ordinal());
        p2.colorId = 1;
        p2.buildMesh(meshVerts, meshIndices, meshContacts, quadCount);
        // The quad spans the width of p2 and rises 0.5 above its top edge; with maxX 9 its corners
        // run from x -2.3 to 10.3 and from y 0.9 to 1.4.
        Vector3 edge1 = new Vector3(face);
        Vector3 edge2 = new Vector3(face);
        Vector3 edge3 = new Vector3(face);
        Vector3 edge4 = new Vector3(face);
        float pw = faceSize.x / 2.0f;
        float ph = faceSize.y / 2.0f;
        edge1.x -= pw;
        edge1.y += ph;
        edge2.x += pw;
        edge2.y += ph;
        edge3.x += pw;
        edge3.y += ph + 0.5f;
        edge4.x -= pw;
        edge4.y += ph + 0.5f;
        ActorUtil.addQuad(meshVerts, meshIndices, meshContacts, quadCount, edge1, edge2, edge3, edge4, new Vector3(0.0f, 0.0f, 1.0f), TileType.BLACK.ordinal());
        // Cells are added from the top layer down, z then x within a layer.
        for (int y = sizeY - 1; y >= 0; y--) {
            for (int z2 = 0; z2 < sizeZ; z2++) {
                for (int x2 = 0; x2 < sizeX; x2++) {
                    Wheel w = getBlock(x2, y, z2);
                    if (w != null) {
                        w.car.buildGeometry(meshVerts, meshIndices, meshContacts, quadCount, w.track, w.heightField, w.cellX, w.cellY, w.cellZ, false);
                    }
                }
            }
        }
        MeshBuilder.flushGeometry(meshVerts, meshIndices, meshContacts, quadCount);
        // Taken after flushGeometry, so any geometry it flushes counts as track.
        trackIndexCount = meshIndices.size();
        // Sorting fixes the order in which entity geometry is appended, and the range scan below
        // depends on that order.
        Collections.sort(entities);
        int fluidA = TileType.WATER.ordinal();
        int fluidB = TileType.FIRE.ordinal();
        for (int i = 0; i < entities.size(); i++) {
            // Actor entries and rope anchors (type 2000) are left out of the mesh.
            if (ActorUtil.isActorEntry((Entity)entities.get(i)) || ActorUtil.isRopeAnchor((Entity)entities.get(i))) continue;
            Entity e = (Entity)entities.get(i);
            // Water and fire entities build layers in fluidLayers instead of mesh geometry.
            if (e.tileId == fluidB || e.tileId == fluidA) {
                fluidLayers.buildTrail(e.position, e.tileId, e.size.x, e.size.z);
            } else {
                e.buildMesh(meshVerts, meshIndices, meshContacts, quadCount);
            }
        }
        fluidLayers.updateTrail();
        // The index list is laid out as track geometry [0, trackIndexCount), entity geometry up to
        // opaqueEnd, the middle range up to transparentStart, then the rest. drawBuffers and
        // drawTransparent use these bounds.
        opaqueEnd = trackIndexCount;
        // With no plane below zero the last range is empty.
        transparentStart = meshIndices.size();
        boolean transparentSeen = false;
        // Every type-3 entity must be a Plane, since its startIndex is read through a cast.
        // opaqueEnd ends at the last qualifying plane above y 1 in sorted order, transparentStart
        // at the first below y 0.
        for (int i = 0; i < entities.size(); i++) {
            if (((Entity)entities.get(i)).type == 3) {
                if (((Entity)entities.get(i)).position.y > 1.0f && !ActorUtil.isActorEntry((Entity)entities.get(i))) {
                    opaqueEnd = ((Plane)entities.get(i)).startIndex;
                }
                if (!transparentSeen && ((Entity)entities.get(i)).position.y < 0.0f && !ActorUtil.isActorEntry((Entity)entities.get(i))) {
                    transparentStart = ((Plane)entities.get(i)).startIndex;
                    transparentSeen = true;
                }
            }
        }
        // meshVerts holds three floats per vertex, so 300 floats give 100 vertices, 200 texture
        // floats and 400 color floats.
        texCoords = new float[(meshVerts.size() * 2) / 3];
        colors = new float[(meshVerts.size() * 4) / 3];
        ambientColors = new float[(meshVerts.size() * 4) / 3];
        positions = new float[meshVerts.size()];
        GameState.advanceLoadProgress();
        buildVertices(meshVerts, meshContacts, meshVerts.size() / 3);
        // colorMode 1 and 2 each apply one post-process to the finished colors; mode 0 applies
        // none.
        if (GameConfig.colorMode != 0) {
            if (GameConfig.colorMode == 1) {
                ColorPostProcess.applyPrimary(colors);
            }
            if (GameConfig.colorMode == 2) {
                ColorPostProcess.applySecondary(colors);
            }
        }
        GameState.advanceLoadProgress();
        int totalIdx = meshIndices.size();
        // Four buffers of 28635 indices, matching the four upload slots.
        int maxIdx = 114540;
        // Split the indices into buffers of at most 28635 indices each
        if (totalIdx <= maxIdx) {
            // One buffer per started block of 28635: 60000 indices need 1 + 59999 / 28635 = 3
            // buffers, the last covering [57270, 60000). With no indices the count is still 1, and
            // that buffer is uploaded empty because computeRange is skipped.
            bufferCount = 1 + ((totalIdx - 1) / 28635);
            for (int b = 0; b < bufferCount; b++) {
                int srcStart = b * 28635;
                // The list end, capped at the end of this buffer's block.
                int srcEnd = srcStart + (totalIdx - (b * 28635));
                if (srcEnd > (b + 1) * 28635) {
                    srcEnd = (b + 1) * 28635;
                }
                IndexRange rangeStart = new IndexRange(0);
                IndexRange rangeEnd = new IndexRange(0);
                IndexRange rangeMin = new IndexRange(0);
                IndexRange rangeMax = new IndexRange(0);
                if (srcEnd > 0) {
                    computeRange(srcStart, srcEnd, rangeStart, rangeEnd, rangeMin, rangeMax, meshIndices);
                }
                uploadBuffers(b, meshIndices, rangeMin.next, rangeMax.next, rangeStart.next, rangeEnd.next);
            }
        }
        // Dropped once the direct buffers hold copies; buildVertices and uploadBuffers read these
        // fields, so they only work inside rebuild.
        texCoords = null;
        colors = null;
        ambientColors = null;
        positions = null;
        meshVerts.clear();
        meshIndices.clear();
        meshContacts.clear();
        // Requests a collection to reclaim the temporaries.
        System.gc();
    }
}
