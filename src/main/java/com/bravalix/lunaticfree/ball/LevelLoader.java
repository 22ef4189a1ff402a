/*
 * Reads a binary level into a Level, in a fixed order: an ignored int, the title, two GameConfig
 * float lists and two ColorFactory float lists, shadow values, level parameters, the entities,
 * then tile records. Each tile record is preceded by a 1. loadLevel wraps the stream and closes it
 * afterwards. The read helpers catch IOExceptions, so a truncated file yields zeros or short lists
 * rather than an exception.
 */
package com.bravalix.lunaticfree.ball;

import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.render2.ChunkMesh;
import com.bravalix.lunaticfree.render2.Entity;
import com.bravalix.lunaticfree.render.TileData;
import com.bravalix.lunaticfree.track.ColorFactory;
import com.bravalix.lunaticfree.vehicle.Wheel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class LevelLoader {
    /**
     * Returns 0 on a read failure. In the tile loop this ends the records, because 0 is not 1.
     */
    public static int readInt(final DataInputStream input) {
        try {
            return input.readInt();
        } catch (IOException exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    private static void readLevel(final DataInputStream input, final Level level) {
        final ArrayList values = new ArrayList();
        // the leading value is read and not used
        readInt(input);

        try {
            level.title = input.readUTF();
            GameState.levelTitle = level.title;
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        // useFullSettings is set to false for the first list and true for the second. The caller's
        // value is then restored, so only the two loads see the change.
        final boolean savedDraft = GameConfig.useFullSettings;
        final GameConfig draftSettings = new GameConfig();

        GameConfig.useFullSettings = false;
        readFloatList(input, values);
        draftSettings.load(values);
        values.clear();

        GameConfig.useFullSettings = true;
        readFloatList(input, values);
        draftSettings.load(values);
        values.clear();

        GameConfig.useFullSettings = savedDraft;
        // The mesh is created after both settings lists are read, using GameConfig's mesh sizes.
        level.physics.chunkMesh = new ChunkMesh(GameConfig.meshSizeX, GameConfig.meshSizeY, GameConfig.meshSizeZ, level.body);
        final ChunkMesh mesh = level.physics.chunkMesh;
        // Taken from GameState.levelTitle again, so any change made there during the settings load
        // or mesh creation wins.
        level.title = GameState.levelTitle;

        // The colour lists are handled the same way, with useFullColors toggled and then restored.
        final boolean savedDraftColors = ColorFactory.useFullColors;
        final ColorFactory draftColors = new ColorFactory();

        ColorFactory.useFullColors = false;
        readFloatList(input, values);
        draftColors.load(values);
        values.clear();

        ColorFactory.useFullColors = true;
        readFloatList(input, values);
        draftColors.load(values);
        values.clear();

        ColorFactory.useFullColors = savedDraftColors;
        readFloatList(input, values);
        mesh.shadowCalc.load(values);
        values.clear();

        readFloatList(input, values);
        new LevelParams().load(values);
        values.clear();

        // Any existing entities are cleared first. Each entity's list both picks its type through
        // Entity.typeOf and supplies the values it loads.
        final int entityCount = readInt(input);
        mesh.entities.clear();

        for (int i = 0; i < entityCount; ++i) {
            readFloatList(input, values);
            final Entity entity = Entity.create(Entity.typeOf(values));
            entity.load(values);
            entity.init();
            mesh.entities.add(entity);
            values.clear();
        }

        // Records continue while the marker int is 1. Any other value, or a failed read, ends the
        // tiles.
        while (readInt(input) == 1) {
            final int x = readInt(input);
            final int y = readInt(input);
            final int z = readInt(input);
            final TileData encodedTile = new TileData();

            readFloatList(input, encodedTile.primary);
            readFloatList(input, encodedTile.secondary);

            final int materialCount = readInt(input);

            // Every material list is appended into the same layers list, one after another.
            for (int index = 0; index < materialCount; ++index) {
                readFloatList(input, encodedTile.layers);
            }

            final Wheel tile = encodedTile.build();
            tile.setCell(x, y, z);

            // tiles outside the mesh bounds are dropped
            if (tile.cellX < 0 || tile.cellY < 0 || tile.cellZ < 0 || tile.cellX >= mesh.sizeX || tile.cellY >= mesh.sizeY || tile.cellZ >= mesh.sizeZ) {
                continue;
            }

            mesh.blocks[tile.cellX][tile.cellY][tile.cellZ] = tile;
        }

        // The rebuild runs once, after every block has been placed.
        mesh.rebuild();
    }

    /**
     * Appends to target without clearing it, which is why readLevel clears the list after each
     * use.
     */
    public static void readFloatList(final DataInputStream input, final ArrayList target) {
        try {
            final int count = input.readInt();

            for (int i = 0; i < count; ++i) {
                target.add(input.readFloat());
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return;
    }

    public static void writeInt(final DataOutputStream output, final int value) {
        try {
            output.writeInt(value);
        } catch (IOException exception) {
            GameConfig.log("Integer Write Problems!");
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Writes the count and then each value. Elements must be Integer for the cast to succeed.
     */
    public static void writeIntList(final DataOutputStream output, final ArrayList values) {
        try {
            final int count = values.size();
            output.writeInt(count);

            for (int i = 0; i < count; ++i) {
                output.writeInt((int) values.get(i));
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * The try-with-resources closes the wrapping streams, and with them the given input, once
     * reading finishes.
     */
    public static void loadLevel(final InputStream inputStream, final Level level) {
        try (final DataInputStream input = new DataInputStream(new BufferedInputStream(inputStream))) {
            readLevel(input, level);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Reads the layout that writeIntList writes, appending to target.
     */
    public static void readIntList(final DataInputStream input, final ArrayList target) {
        try {
            final int count = input.readInt();

            for (int i = 0; i < count; ++i) {
                target.add(input.readInt());
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return;
    }
}
