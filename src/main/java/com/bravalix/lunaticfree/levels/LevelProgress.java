/*
 * Tracks every level's unlock or medal state, best time and recorded path in three static lists,
 * and saves them to the private file highscores. getInstance must run before the other static
 * methods, since its first call fills the lists through initialize. markSilver, markAvailable and
 * markUnlocked call checkUnlocks, which opens bonus levels or promotes unlockable ones from the
 * stars of the previous triple. loadScores overwrites the defaults from the file and, with
 * rewardReady, unlocks extra ranges once and records that in UnlockStore.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;

import com.bravalix.lunaticfree.ball.FrameContext;
import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.GameConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class LevelProgress {
	private static LevelProgress instance = null;
	private static ArrayList levelStates;
	private static ArrayList bestScores;
	private static ArrayList levelPaths;
	
	/**
	 * 60*99 + 59 = 5999 times ticksPerSecond. This is the best score a level has until it is
	 * finished, and what getScore returns past the level count.
	 */
	public static final int defaultTime = 60*99*GameConfig.ticksPerSecond + 59*GameConfig.ticksPerSecond + 0;
	
	private LevelProgress() {
		super();
		initialize();
	}
	
	public static LevelProgress getInstance() {
		if (instance == null) {
			instance = new LevelProgress();
		}

		return instance;
	}
	
	/**
	 * Turns hidden levels index to index+2 into BONUS, then runs checkUnlocks and saves. Indices
	 * past the level count read as UNLOCKABLE, so they are skipped.
	 */
	public static void markAvailable(Context context,int index) {
		for (int level = index; level <= index + 2; level++)
			if (getInstance().getState(level) == (State.HIDDEN) || getInstance().getState(level) == State.EXTRA_HIDDEN) {
				levelStates.set(level, State.BONUS);
			}
		checkUnlocks();
		getInstance().saveScores(context);
	}
	
	/**
	 * count is an inclusive last index: index 3, count 5 changes levels 3, 4 and 5.
	 */
	public static void markUnlocked(Context context,int index, int count) {

		for (int level = index; level <= count; level++)
			if (getInstance().getState(level) == (State.HIDDEN) || getInstance().getState(level) == State.EXTRA_HIDDEN) {
				levelStates.set(level, State.UNLOCKABLE);
			}
		checkUnlocks();
		getInstance().saveScores(context);
	}
	
	// fills the states of one difficulty part [start, end)
	private static void initStates(ArrayList states, int start, int end, int openCount, int extraCount) {
		// Example with start 0, end 9, openCount 5, extraCount 2: level 0 UNLOCKED, 1 and 2 BONUS,
		// 3 and 4 UNLOCKABLE, 5 and 6 EXTRA_HIDDEN, 7 and 8 HIDDEN. With openCount below 3, levels
		// 1 and 2 are HIDDEN instead. States are appended, so parts must be filled in level order
		// for the list index to equal the level number.
		for (int level = start; level < end; level++) {		
			if (level == (start)) {
				states.add(State.UNLOCKED);
			} else if (level <= start + 2) {
				if (openCount < 3) {
					states.add(State.HIDDEN);
				} else {
					states.add(State.BONUS);
				}
			} else if (level < start + openCount) {
				states.add(State.UNLOCKABLE);
			} else if (level >= (start + openCount)) {
				if (level >= (start + openCount + extraCount)) {
					states.add(State.HIDDEN);
				} else {
					states.add(State.EXTRA_HIDDEN);
				}
			} else {
				states.add(State.UNLOCKABLE);
			}
		}
	}
	
	/**
	 * Only UNLOCKABLE becomes UNLOCKED; the change is not saved here.
	 */
	public static boolean markActive(int index) {
		if (getState(index) == State.UNLOCKABLE) {
			levelStates.set(index, State.UNLOCKED);
			return true;
		}

		return false;
	}
	
	// unlocks levels of [start + 3, end) when the previous triple has enough stars
	private static boolean promoteRange(int start, int end) {
		boolean hasEffect = false;
		
		for (int i = start + 3; i < end; ++i) {
			if (((Integer) levelStates.get(i)).intValue() != (State.HIDDEN)) {
				if (((Integer) levelStates.get(i)).intValue() == (State.UNLOCKABLE)) {

					int sum = 0;
					//check before
					for (int k = 0; k < 3; ++k) {
						
						// Indexes the triple before i's own, aligned to multiples of 3 from level
						// 0, not from start: i = 7 checks levels 3, 4 and 5.
						int j = (i/3)*3 + (-3 +k);
						
						if (((Integer) levelStates.get(j)).intValue() == (State.BRONZE)) {
							sum += 1;
						}
						
						if (((Integer) levelStates.get(j)).intValue() == (State.SILVER)) {
							sum += 2	;
						}
						
						if (((Integer) levelStates.get(j)).intValue() == (State.GOLD)) {
							sum += 3;
						}
						
						// Weights are bronze 1, silver 2 and gold 3, and the sum is checked after
						// each level, so gold plus bronze (3 + 1) already unlocks while three
						// bronzes (3) do not.
						if (sum >= 4) {
							levelStates.set(i, State.UNLOCKED);
							hasEffect = true;
						}
					}
				}
			}
		}
		return hasEffect;
	}

	/**
	 * Layout is level count, state list, score list, then one path list per level. loadScores
	 * reads in the same order. MODE_PRIVATE replaces the file.
	 */
	public static boolean saveScores(Context context) {
		// Returns false only if opening or closing the file throws.
		DataOutputStream writer;
		try {
			writer = new DataOutputStream(new BufferedOutputStream(context.openFileOutput("highscores", Context.MODE_PRIVATE)));
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}

		LevelLoader.writeInt(writer, LevelData.getLevelCount());
		LevelLoader.writeIntList(writer, levelStates);
		LevelLoader.writeIntList(writer, bestScores);
		for (int i = 0; i < LevelData.getLevelCount(); ++i) {
			LevelLoader.writeIntList(writer, (ArrayList) LevelProgress.levelPaths.get(i));
		}

		try {
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean copyPath(FrameContext ctx, int index) {
		boolean succeeded = false;
		ctx.clear();

		if (index < LevelData.getLevelCount()) {
			ArrayList path = (ArrayList) levelPaths.get(index);
			// An empty path counts as no recording, so false is returned.
			if (path.size() != 0) {
				for (int i = 0; i < path.size(); ++i) {
					int value = ((Integer) path.get(i)).intValue();
					ctx.times.add(Integer.valueOf(value));
				}
				succeeded = true;
			}
		}
		return succeeded;
	}

	private static void initialize() {
		levelStates = new ArrayList();
		bestScores = new ArrayList();
		levelPaths = new ArrayList();
		
		// Scores and paths are sized by the level count, while the states come from the three part
		// bounds in GameConfig.
		int count = LevelData.getLevelCount();

		//difficulty parts
		initStates(levelStates, 0, GameConfig.startSegment, GameConfig.fogIndex,0);
		initStates(levelStates, GameConfig.startSegment, GameConfig.endSegment, GameConfig.rankLimit,GameConfig.rankIndex);
		initStates(levelStates, GameConfig.endSegment, GameConfig.themeCount, GameConfig.quality,GameConfig.frameSkip);

		for (int i = 0; i < count; ++i) {
			bestScores.add(Integer.valueOf(defaultTime));
		}

		int i;
		for (i = 0; i < count; ++i) {
			ArrayList list = new ArrayList();
			levelPaths.add(list);
		}
	}

	public static boolean markSilver(int index) {
		// GOLD and other states stay as they are; the result reports whether checkUnlocks changed
		// anything, not whether the silver was set.
		int state = getState(index);
		if (state == State.UNLOCKED) {
			levelStates.set(index, State.SILVER);
		}
		if (state == State.BRONZE) {
			levelStates.set(index, State.SILVER);
		}
		return checkUnlocks();
	}

	public static boolean loadScores(Context context) {
		DataInputStream reader;

		try {
			reader = new DataInputStream(
					new BufferedInputStream(context.openFileInput("highscores")));
		} catch (FileNotFoundException ex) {
			// No save file yet: when rewardReady and no unlock file exists, writes 0 to it, which
			// clears GameConfig.hasPremium, and keeps the defaults.
			if (GameConfig.rewardReady) {
				if (!(UnlockStore.unlockFileExists(context))) {
					UnlockStore.saveUnlocked(context,0);
				}
			}
			return false;
		}

		ArrayList tempList = new ArrayList();

		int count = LevelLoader.readInt(reader);
		// reset temporary list (reuse)
		tempList.clear();
		LevelLoader.readIntList(reader, tempList);
		// set only replaces existing entries, so saved lists may be shorter than the defaults,
		// leaving the rest unchanged, but not longer.
		for (int i = 0; i < tempList.size(); i++) {
			levelStates.set(i, (Integer) tempList.get(i));
		}

		// reset temporary list (reuse)
		tempList.clear();
		LevelLoader.readIntList(reader, tempList);
		for (int i = 0; i < tempList.size(); i++) {
			bestScores.set(i, (Integer) tempList.get(i));
		}

		// Uses the count stored in the file, so it must not exceed the number of in-memory path
		// lists.
		for (int i = 0; i < count; i++) {
			// reset temporary list (reuse)
			tempList.clear();
			LevelLoader.readIntList(reader, tempList);
			((ArrayList) levelPaths.get(i)).clear();
			for (int j = 0; j < tempList.size(); j++)
				((ArrayList) levelPaths.get(i)).add((Integer) tempList.get(j));
		}

		try {
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (GameConfig.rewardReady) {
			if (!(UnlockStore.unlockFileExists(context)))	{
				// unblock additional levels
				UnlockStore.saveUnlocked(context,1);
				// Example with startSegment 9 and enemyCap 6: levels 12, 13 and 14 become
				// UNLOCKABLE if hidden.
				for (int i = GameConfig.startSegment + 3; i < GameConfig.startSegment + GameConfig.enemyCap; i++) {
					if (getInstance().getState(i) == (State.HIDDEN) || getInstance().getState(i) == State.EXTRA_HIDDEN) {
						levelStates.set(i, State.UNLOCKABLE);
					}
				}
				for (int i = GameConfig.endSegment + 3; i < GameConfig.endSegment + GameConfig.obstacleCap; i++) {
					if (getInstance().getState(i) == (State.HIDDEN) || getInstance().getState(i) == State.EXTRA_HIDDEN) {
						levelStates.set(i, State.UNLOCKABLE);
					}
				}
				checkUnlocks();
				getInstance().saveScores(context);
			}
		}
		return true;
	}
	
	public static int getScore(int tileNum) {
		int result;
		if (tileNum < LevelData.getLevelCount()) {
			result = ((Integer) bestScores.get(tileNum)).intValue();
		} else {
			result = defaultTime;
		}
		return result;
	}

	private static boolean checkUnlocks() {
		LevelData.getLevelCount();

		// bonus unlocks first, then star promotions; stops at the first change
		return tryUnlockBonus(0) || tryUnlockBonus(GameConfig.startSegment) || tryUnlockBonus(GameConfig.endSegment)
				|| promoteRange(0,GameConfig.baseDistance) || promoteRange(GameConfig.startSegment,GameConfig.endSegment)
				|| promoteRange(GameConfig.endSegment,GameConfig.themeCount);
	}

	/**
	 * Levels past the count read as UNLOCKABLE, so the hidden checks in the unlock loops skip
	 * them.
	 */
	public static int getState(int level) {
		return level < LevelData.getLevelCount() ? ((Integer) levelStates.get(level)).intValue()
				: State.UNLOCKABLE;
	}
	    
	private static boolean tryUnlockBonus(int levelSet) {
		boolean unlocked = false;
		// rating of the first level in the set
		int bonus = 0;
		// Runs once, for level levelSet only; bonus >= 2 therefore needs silver or gold there, and
		// bronze alone is not enough.
		for (int k = levelSet + 0; k <= levelSet + 0; ++k) {
			if (((Integer) levelStates.get(k)).intValue() == (State.BRONZE)) {
				bonus += 1;
			}
			if (((Integer) levelStates.get(k)).intValue() == (State.SILVER)) {
				bonus += 2;
			}
			if (((Integer) levelStates.get(k)).intValue() == (State.GOLD)) {
				bonus += 3;
			}
		}

		if (bonus >= (2)
				&& ((Integer) levelStates.get(levelSet + 2)).intValue() == (State.BONUS)) {
			levelStates.set(levelSet + 2, State.UNLOCKED);
			levelStates.set(levelSet + 1, State.UNLOCKED);
			unlocked = true;
		}
		return unlocked;
	}

	/**
	 * The numbers are stored in the state list and written to the highscores file, so changing
	 * them would misread saved progress.
	 */
	public static final class State {
		public final static int BRONZE = 0;
		public final static int UNLOCKABLE = 1;
		public final static int HIDDEN = 2;
		public final static int UNLOCKED = 3;
		public final static int SILVER = 4;
		public final static int GOLD = 5;
		public final static int EXTRA_HIDDEN = 6;
		public final static int BONUS = 7;

		private State() {
		}
	}

}
