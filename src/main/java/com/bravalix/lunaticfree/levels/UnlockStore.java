/*
 * Reads and writes the private file moreLevels3, whose presence marks that the extra-level unlock
 * step has run and whose stored int sets GameConfig.hasPremium.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Context;

import com.bravalix.lunaticfree.ball.LevelLoader;
import com.bravalix.lunaticfree.engine.GameConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class UnlockStore {
	public static boolean unlockFileExists(Context ctx) {

		// True only when the file opens and closes without error; its content is not read.
		boolean result = false;
		
		DataInputStream reader;

		try {
			reader = new DataInputStream(new BufferedInputStream(ctx.openFileInput("moreLevels3")));
		} catch (FileNotFoundException ex) {
		    return result;
		}

		try {
			reader.close();
			result = true;
		} catch (IOException ex) {
		}
			return result;
	}

	public static boolean saveUnlocked(Context ctx,int percentage) {

		DataOutputStream writer;
		boolean status = true;

		try {
			// Mode 0 is Context.MODE_PRIVATE, which replaces any existing file.
			writer = new DataOutputStream(new BufferedOutputStream(ctx.openFileOutput("moreLevels3", 0)));
		} catch (FileNotFoundException ex ) {
			ex.printStackTrace();
			return false;

		}
		
		LevelLoader.writeInt(writer, percentage);

		// hasPremium is set before close, so it changes even if closing fails; an open failure
		// leaves it untouched.
		if (percentage==0) {
			GameConfig.hasPremium = false;
		} else { 
			GameConfig.hasPremium = true;
		}
		
		
		try {
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			status = false; 

		}

		return status;
	}
	
	
}
