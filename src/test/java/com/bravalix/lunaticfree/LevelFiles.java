/*
 * Builds level, colour-table and avatar files as byte arrays with DataOutputStream, so ints and
 * floats are big-endian and the title is modified UTF-8. Level gathers cell and entity records
 * through chained calls and serialises them in bytes. track adds the common row of cells, and main
 * writes one file pair per entry in NAMES plus the intro level and its avatar. colors needs a
 * finished level's bytes, because it sizes the table by loading that level through
 * ball.LevelLoader.
 */
package com.bravalix.lunaticfree;

import com.bravalix.lunaticfree.ball.FloatTableLoader;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.track.ColorId;
import com.bravalix.lunaticfree.track.TileType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes level files in the loader's layout (ball.LevelLoader, PathRecorder, FloatTableLoader).
 * main makes the raw files the game names; tests build their own levels with the same methods.
 */
public final class LevelFiles {
	/**
	 * Cell kinds for floor and cell, and entity types for entity.
	 */
	public static final int PLAIN = 0, START = 1, CHECKPOINT = 2, FINISH = 3;
	public static final int CRATE = 1, PLANE = 3;
	/**
	 * NAMES and TITLES pair by index and must stay the same length, since main reads TITLES[i] for
	 * each name.
	 */
	static final String[] NAMES = {"e01_12", "e02_l01", "e03_l02", "e04_l04", "e05_l13", "e06_l12", "e07_l06",
			"e08_l16_bounce_easy_easy02", "e09_2_l17_cave_bounce04", "e10_l11", "e11_l15", "e12_l18_03", "e13_l05",
			"e14_3_l20_cave_moving_box_and_key07", "e15_l07", "e16_l08", "e17_l16", "e18_l09", "e19_4_l19_06",
			"e20_l14", "e21_l10"};
	static final String[] TITLES = {"First Roll", "Meet the Wheel", "Cat Walk", "Blob Alley", "Spider Road",
			"Sunny Side", "Bird Lane", "Bounce Easy", "Cave Bounce", "Hint Hill", "Reflections", "Bonus Run",
			"Mine Field", "Fish Pond", "Spinning Boxes", "Easy Street", "Long Way", "Up and Down", "Night Ride",
			"Steady Hand", "Last Roll"};

	/** A level: title, mesh size, rounds, STREET colour, entity lists and cell records. */
	public static final class Level {
		public String title;
		/**
		 * The default mesh size is 24 by 2 by 4, which holds track's cells at x 1 to 22.
		 */
		public int sizeX = 24, sizeY = 2, sizeZ = 4, rounds = 1;
		/**
		 * This RGBA is written as the STREET colour's record in bytes.
		 */
		public float[] street = {0.8f, 0.8f, 0.8f, 1.0f};
		public final List<float[]> entities = new ArrayList<>();
		public final List<float[][]> cells = new ArrayList<>();

		public Level(String title) {
			this.title = title;
		}

		/** A flat cell at (x, y, z), its floor at height h. */
		public Level floor(int x, int y, int z, float h, int kind) {
			// Shape 0 with equal start and end heights and no layers gives a flat cell.
			return cell(x, y, z, 0, h, h, kind, new float[0]);
		}

		/** shape 0 linear, 1 curved; layers: 10 floats per surface function (see render.TileData). */
		public Level cell(int x, int y, int z, int shape, float startHeight, float endHeight, int kind, float[] layers) {
			// START, CHECKPOINT and FINISH each pick their own tile type; any other kind, PLAIN
			// included, gets STD_STREET.
			int tile = (kind == START ? TileType.START : kind == CHECKPOINT ? TileType.CHECKPOINT
					: kind == FINISH ? TileType.FINISH : TileType.STD_STREET).ordinal();
			int street = ColorId.STREET.ordinal();
			// The record parts, in order: coordinates, the cell's float list, its tile list, then
			// the layer floats that bytes splits into groups of ten.
			cells.add(new float[][] {{x, y, z},
					{shape, 1, 1, 1, 0, 0, 0, 0, 0, 0, startHeight, endHeight, kind, street, street},
					{1, 1, 1, 0, 0, 0, 0, 0, 1, tile, TileType.STD_STREET.ordinal()}, layers});
			return this;
		}

		/** Entity list: type, tileId, position, size, normal, config, layer, frameCount, countU/V/W. */
		public Level entity(int type, int tileId, float x, float y, float z, float sx, float sy, float sz,
				float nx, float ny, float nz, float cx, float cy, float cz) {
			// The five trailing values are fixed: WHITE's ordinal, 0, then three 1s.
			entities.add(new float[] {type, tileId, x, y, z, sx, sy, sz, nx, ny, nz, cx, cy, cz,
					ColorId.WHITE.ordinal(), 0, 1, 1, 1});
			return this;
		}

		public byte[] bytes() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Layout: an int 1 and the title, then float lists each prefixed by their length, then
			// the entity count and the entities, then cell records each prefixed by an int 1,
			// closed by an int 0.
			out.writeInt(1);
			out.writeUTF(title);
			// Every value is read from GameConfig when bytes runs, so a test that changes
			// GameConfig first gets the changed value written.
			list(out, new float[] {GameConfig.gridColumns, GameConfig.gridSpacing, GameConfig.gridRows,
					GameConfig.edgeWidth, GameConfig.fogStyle, GameConfig.fogStart, GameConfig.fogEnd,
					GameConfig.fogDensityValue, GameConfig.floorDivisions, GameConfig.tileRows, GameConfig.tileScale,
					GameConfig.loadTimeout, GameConfig.soundRange, GameConfig.maxEffects, GameConfig.splashSize,
					GameConfig.splashSpeed, GameConfig.particlesEnabled ? 1 : 0, GameConfig.glowLevel,
					GameConfig.glowDecay, GameConfig.trailOpacity, GameConfig.trailFade, GameConfig.hudAlpha,
					GameConfig.hudScale, GameConfig.hudVisible ? 1 : 0, GameConfig.dirtShare,
					GameConfig.dirtAmount, GameConfig.levelSeconds, GameConfig.specialGroundGrip, GameConfig.musicVolume});
			// The mesh size comes first in this list, ahead of the camera and physics settings.
			list(out, new float[] {sizeX, sizeY, sizeZ, GameConfig.fieldOfView, GameConfig.nearPlane,
					GameConfig.farPlane, GameConfig.cameraDelay, GameConfig.seedValue, GameConfig.peakLightScale,
					GameConfig.peakLightOffset, GameConfig.tiltOffset, GameConfig.accelOffset, GameConfig.timeStep,
					GameConfig.collisionPasses, GameConfig.restitution, GameConfig.steepHitAngle, GameConfig.bounceDamping,
					GameConfig.groundPushScale, GameConfig.groundBounce, GameConfig.groundContactRadius, GameConfig.gravityZ,
					GameConfig.objectPushScale, GameConfig.objectContactRadius, GameConfig.objectBounce, GameConfig.minContactDistance,
					GameConfig.maxSpin, GameConfig.lookSpeed, GameConfig.lookAngle, GameConfig.shakeAmount,
					GameConfig.shakeDecay, GameConfig.shakeFrequency, GameConfig.backgroundStyle,
					GameConfig.railingStyle, GameConfig.groundRollForce, GameConfig.railSpacing, GameConfig.airRollForce,
					GameConfig.brakeFactor, GameConfig.speedEaseRate, GameConfig.respawnSpeedScale, GameConfig.speedLimit,
					GameConfig.forwardInertia, GameConfig.cameraSmoothing, GameConfig.tiltGain});
			// One five-float record, in ColorFactory's id, r, g, b, a layout, replacing STREET.
			list(out, new float[] {ColorId.STREET.ordinal(), street[0], street[1], street[2], street[3]});
			list(out, new float[0]);
			// These are the same values as ShadowCalc's defaults, in the order its load reads
			// them: ambient, diffuse, then direction x, y, z.
			list(out, new float[] {0.6f, 0.5f, 0.4f, 0.8f, 0.45f});
			list(out, new float[] {rounds});
			out.writeInt(entities.size());
			for (float[] e : entities)
				list(out, e);
			for (float[][] c : cells) {
				// Each cell record opens with 1, and the 0 written after the loop ends the list.
				out.writeInt(1);
				for (int i = 0; i < 3; i++)
					out.writeInt((int) c[0][i]);
				list(out, c[1]);
				list(out, c[2]);
				// The layer count is the float count divided by ten; an empty array gives 0 layers
				// and writes no layer lists.
				out.writeInt(c[3].length / 10);
				for (int i = 0; i < c[3].length; i += 10)
					list(out, java.util.Arrays.copyOfRange(c[3], i, i + 10));
			}
			out.writeInt(0);
			return bytes.toByteArray();
		}
	}

	static void list(DataOutputStream out, float[] values) throws IOException {
		// A length prefix followed by the floats.
		out.writeInt(values.length);
		for (float f : values)
			out.writeFloat(f);
	}

	/** A game level: cells 1..22 in row 0, start at 2, checkpoint at 11, finish at 20, a crate at the end. */
	public static Level track(String title) {
		Level level = new Level(title);
		// Lays 22 cells at floor height 0.5. Cells at x 2, 11 and 20 carry the start, checkpoint
		// and finish; the rest are PLAIN.
		for (int x = 1; x <= 22; x++)
			level.floor(x, 0, 0, 0.5f, x == 2 ? START : x == 11 ? CHECKPOINT : x == 20 ? FINISH : PLAIN);
		// A unit-size crate centred in cell 22, with its normal pointing up.
		return level.entity(CRATE, TileType.BOXWITHSYMBOL_ARROW.ordinal(), 22.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0);
	}

	/** Avatar file: checkpoint times in frames (the last is the finish), then xyz path points. */
	public static byte[] avatar(int[] times, float[] path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Writes an int 1, then the time count and the times, then the path as a length-prefixed
		// float list. Times {170, 330} with 33 points come to 4 + 4 + 8 + 4 + 396 = 416 bytes.
		out.writeInt(1);
		out.writeInt(times.length);
		for (int t : times)
			out.writeInt(t);
		list(out, path);
		return bytes.toByteArray();
	}

	/** Colour table: one byte 127 (= 1.0, opaque white) per colour float of the level's mesh, as the game's loader builds it. */
	public static byte[] colors(byte[] level) throws IOException {
		// read[0] counts every byte the loader pulls from the stream; the array lets the anonymous
		// class change it.
		final int[] read = {0};
		FloatTableLoader.setStream(new InputStream() {
			public int read() {
				// Returns one fixed byte for the first read and another for all later reads, and
				// never ends the stream.
				return read[0]++ == 0 ? 0x7f : 0xff;
			}

			public int read(byte[] b, int off, int len) {
				// Hands over a single byte per call, so read[0] counts bytes whatever buffer size
				// the loader asks for.
				b[off] = (byte) read();
				return 1;
			}
		});
		// Only the number of bytes read through the stream set above is kept; the loaded Level is
		// discarded.
		com.bravalix.lunaticfree.ball.LevelLoader.loadLevel(new ByteArrayInputStream(level),
				new com.bravalix.lunaticfree.ball.Level());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The first four bytes read are not counted as table entries: 100 reads give a count of 96
		// followed by 96 bytes of 127.
		out.writeInt(read[0] - 4);
		for (int i = 4; i < read[0]; i++)
			out.writeByte(127);
		return bytes.toByteArray();
	}

	static void write(String dir, String name, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(dir + "/" + name)) {
			out.write(data);
		}
	}

	/** Writes every raw file the game names into the given directory (default src/main/res/raw). */
	public static void main(String[] args) throws IOException {
		// Without an argument, files are written relative to the working directory.
		String dir = args.length > 0 ? args[0] : "src/main/res/raw";
		for (int i = 0; i < NAMES.length; i++) {
			Level level = track(TITLES[i]);
			// The street colour shifts per level: i 0 gives (0.6, 0.8, 0.9) and i 20 gives (0.9,
			// 0.8, 0.6).
			level.street = new float[] {0.6f + 0.015f * i, 0.8f, 0.9f - 0.015f * i, 1.0f};
			// From the second level on, one plane gets tile 1000 + (i - 1) % 14: i 1 and i 15 both
			// get 1000, and i 14 gets 1013.
			if (i > 0)
				level.entity(PLANE, 1000 + (i - 1) % 14, 16.5f, 0.5f, 1.0f, 1, 1, 10, 0, 0, 1, 0.5f, 0.5f, 0);
			// Further entities follow the index: a plane when i is even, a crate when i is not
			// divisible by three (tile 171 when i % 3 is 1, else 172), and another plane when i %
			// 4 is 3.
			if (i % 2 == 0)
				level.entity(PLANE, 65, 7.5f, 0.5f, 1.1f, 0.5f, 0.5f, 0, 0, -1, 0, 0, 0, 0);
			if (i % 3 != 0)
				level.entity(CRATE, i % 3 == 1 ? 171 : 172, 0.5f, 0.5f, 0.25f, 1, 1, 0.5f, 0, 0, 1, 0, 0, 0);
			if (i % 4 == 3)
				level.entity(PLANE, 2000, 9.5f, 0.5f, 3.2f, 0.2f, 0.2f, 0, 0, 0, 1, 0, 0, 0);
			// Levels i 7 and 15 get two rounds; the rest keep one.
			if (i == 7 || i == 15)
				level.rounds = 2;
			byte[] data = level.bytes();
			write(dir, NAMES[i], data);
			// The colour table is derived from the same bytes just written.
			write(dir, NAMES[i] + "_col", colors(data));
		}
		// The intro level is 20 by 2 by 6 cells, with a full floor row and raised sections at z 2
		// and z 4.
		Level intro = new Level("Lunatic");
		intro.sizeX = 20;
		intro.sizeZ = 6;
		for (int x = 0; x < 20; x++)
			intro.floor(x, 0, 0, 0.5f, PLAIN);
		for (int x = 4; x < 9; x++)
			intro.floor(x, 0, 2, 0.5f, PLAIN);
		// A curved cell at zero heights ends the z 2 section.
		intro.cell(9, 0, 2, 1, 0, 0, PLAIN, new float[0]);
		// Each of these cells carries one ten-float layer.
		for (int x = 12; x < 17; x++)
			intro.cell(x, 0, 4, 0, 0.3f, 0.3f, PLAIN, new float[] {0, 0, 0, 0, 0, 0.5f, 0, 0.2f, 0, 0});
		intro.entity(CRATE, TileType.BOXWITHSYMBOL_KEY.ordinal(), 2.5f, 0.5f, 1.0f, 1, 1, 1, 0, 0, 1, 0, 0, 0)
				.entity(CRATE, 171, 10.5f, 0.5f, 0.75f, 1, 1, 0.5f, 0, 0, 1, 0, 0, 0)
				.entity(CRATE, 172, 18.5f, 0.5f, 0.75f, 1, 1, 0.5f, 0, 0, 1, 0, 0, 0)
				.entity(PLANE, 65, 6.5f, 0.5f, 3.1f, 0.5f, 0.5f, 0, 0, -1, 0, 0, 0, 0);
		byte[] data = intro.bytes();
		write(dir, "e00titel", data);
		write(dir, "e00titel_col", colors(data));
		// 33 path points at y 0.5 and z 0.7, with x running evenly from 2.5 to 20.5 in steps of
		// 0.5625.
		float[] path = new float[3 * 33];
		for (int i = 0; i < 33; i++) {
			path[i * 3] = 2.5f + 18.0f * i / 32;
			path[i * 3 + 1] = 0.5f;
			path[i * 3 + 2] = 0.7f;
		}
		// Two times: a checkpoint at frame 170 and the finish at frame 330.
		write(dir, "titel_avatar", avatar(new int[] {170, 330}, path));
	}
}
