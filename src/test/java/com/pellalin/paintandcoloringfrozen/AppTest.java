package com.pellalin.paintandcoloringfrozen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts MainActivity and works it as a user would: a tap activates a menu item from a thread other
 * than the main one, as the engine's GL thread does, while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	private Thread tapThread;
	private volatile Throwable tapFailure;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The running scene's layer. */
	static CCNode layer() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		return scene.getChildren().get(0);
	}

	/** The running layer's menu item with this selector (and tag, when one is given). */
	static CCMenuItem item(String selector, int... tag) {
		CCMenuItem found = find(layer(), selector, tag);
		assertNotNull("no item " + selector, found);
		return found;
	}

	private static CCMenuItem find(CCNode node, String selector, int[] tag) {
		for (CCNode child : node.getChildren()) {
			if (child instanceof CCMenuItem && ((CCMenuItem) child).selector.equals(selector)
					&& (tag.length == 0 || child.getTag() == tag[0]))
				return (CCMenuItem) child;
			CCMenuItem found = find(child, selector, tag);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the item; returns the dialog that it opens, or null once it is done without one. */
	AlertDialog tap(CCMenuItem item) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tapFailure = null;
		tapThread = new Thread(() -> {
			try {
				item.activate();
			} catch (Throwable t) {
				tapFailure = t;
			}
		});
		tapThread.setDaemon(true);
		tapThread.start();
		while (true) {
			boolean done = !tapThread.isAlive();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != before && dialog != null && dialog.isShowing())
				return dialog;
			if (done) {
				checkTap();
				return null;
			}
			SystemClock.sleep(1);
		}
	}

	AlertDialog tap(String selector, int... tag) {
		return tap(item(selector, tag));
	}

	/** Presses a dialog button and waits for the tap that opened it to end. */
	void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		finishTap();
	}

	/** Dismisses a dialog with the Back key and waits for the tap that opened it to end. */
	void backOut(AlertDialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		finishTap();
	}

	private void finishTap() {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (tapThread.isAlive()) {
			assertTrue("the tap still waits", System.nanoTime() < deadline);
			idle();
			SystemClock.sleep(1);
		}
		idle();
		checkTap();
	}

	private void checkTap() {
		if (tapFailure != null)
			throw new AssertionError("tap failed", tapFailure);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A finger put down at the first point, moved through the others and lifted at the last. */
	static void stroke(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
	}

	static void assertRunning(Class<?> layerClass) {
		assertTrue("running: " + layer().getClass().getSimpleName(), layerClass.isInstance(layer()));
	}
}
