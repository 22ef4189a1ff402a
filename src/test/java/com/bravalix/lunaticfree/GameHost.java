/*
 * Drives the game in a Robolectric test: builds the Lunatic activity, feeds its renderer the
 * surface calls, then alternates drawn frames with runs of the main looper. Tests read and press
 * what is shown through screen and click, which look in the latest showing dialog before the
 * activity's window. menu is the usual entry point; it waits until the game sits idle at its main
 * menu.
 */
package com.bravalix.lunaticfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalix.lunaticfree.engine.GameRenderer;
import com.bravalix.lunaticfree.levels.GameState;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/** Plays the Android host's part: starts Lunatic, then does the GL thread's work with the GL stand-in. */
public final class GameHost {
	public final Lunatic activity;
	public final GL10 gl = GlStandIn.create();

	public GameHost() {
		// setup takes the activity through its start-up lifecycle before the renderer gets a
		// surface.
		activity = Robolectric.buildActivity(Lunatic.class).setup().get();
		activity.renderer.onSurfaceCreated(gl, null);
		// The surface is 800 by 480 in every test.
		activity.renderer.onSurfaceChanged(gl, 800, 480);
	}

	/**
	 * Starts the activity and waits until the main menu shows over the intro level and the loading
	 * screen's thread has handed on (its late click would undo a test's first clicks).
	 */
	public static GameHost menu() {
		GameHost host = new GameHost();
		// The condition is checked after each frame for up to 60 seconds, and every part must hold
		// at once, including that no thread's stack trace text mentions BackgroundLoader.
		if (!host.runUntil(() -> !GameState.levelLoading && host.renderer().getWorld() == Lunatic.startLevel
				&& host.screen().contains("Play") && !host.screen().contains("Loading...")
				&& Thread.getAllStackTraces().values().stream()
						.noneMatch(stack -> Arrays.toString(stack).contains("BackgroundLoader")), 60000))
			throw new AssertionError("no menu: " + host.screen());
		return host;
	}

	public GameRenderer renderer() {
		return activity.renderer;
	}

	public Handler handler() {
		return activity.uiHandler;
	}

	/** Draws frames and runs the main looper until the condition holds; false after the time limit. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		// The limit is wall-clock time. The condition is first checked after one frame, so even a
		// condition that is already true costs a frame.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			activity.renderer.onDrawFrame(gl);
			// Idling runs the main-thread messages that the frame posted, so the condition sees
			// their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			activity.renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the shown views: the open dialog's, else the activity's. */
	public List<String> screen() {
		List<String> texts = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog counts only while it is showing; otherwise the activity's view tree is read.
		collect(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView(), texts);
		return texts;
	}

	public void click(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
		View view = find(root, text);
		if (view == null)
			throw new AssertionError("no " + text + " in " + screen());
		view.performClick();
		// Idling here lets work that the click posts to the main thread run before the caller
		// checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// A view that is not shown hides its whole subtree, so hidden matches are never returned.
		if (!view.isShown())
			return null;
		// The trimmed text must match exactly, and the depth-first search returns the first match
		// in tree order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		// Empty texts are left out; the rest are added trimmed, in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
