/*
 * Tests the app's main activity under Robolectric. It checks that startup lays out the GL and
 * banner views, attaches the director and opens the language screen. It checks that the current
 * drawing, category and item come back in a newly built activity after the first is destroyed. It
 * checks that Back walks down the scenes until the activity finishes. The ad and session stubs
 * only log, so their calls are checked through the records ShadowLog keeps.
 */
package com.pellalin.paintandcoloringfrozen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1, 2 and 12: start, keep the drawing across restarts, Back. */
public class StartTest extends AppTest {

	/**
	 * True when any message under the tag begins with the given text; the stubs log extra words
	 * after the step, such as the ad unit id, so a prefix is matched.
	 */
	static boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
	}

	@Test
	public void startLaysOutViewsAndRunsLanguageScreen() {
		RelativeLayout.LayoutParams gl = (RelativeLayout.LayoutParams) activity._glSurfaceView.getLayoutParams();
		assertEquals(activity.adView.getId(), gl.getRules()[RelativeLayout.ABOVE]);
		assertEquals(MainActivity.layout, activity.adView.getParent());
		assertEquals(activity, CCDirector.sharedDirector().getActivity());
		// The expected scale is 320 / 800, about 0.4, within 0.001.
		assertEquals(320 / 800f, GameConfig.fx, 0.001f);
		assertTrue(GameConfig.saveDir().isDirectory());
		assertRunning(LanguageSelectLayer.class);
		assertEquals(-1, GameConfig.currentItem);
		assertEquals(-1, GameConfig.currentCategory);
		assertTrue(logged("Chartboost", "startSession"));
		assertTrue(logged("AdView", "loadAd"));
		assertTrue(logged("InterstitialAd", "show"));
	}

	@Test
	public void drawingIsKeptAcrossRestart() {
		Bitmap drawing = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		drawing.setPixel(4, 5, Color.RED);
		GameConfig.currentBitmap = drawing;
		GameConfig.currentCategory = 2;
		GameConfig.currentItem = 1;
		controller.pause().stop().destroy();

		// The second activity's setup must restore these values; pixel (4, 5) checks the bitmap's
		// content, not only its width.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, GameConfig.currentCategory);
		assertEquals(1, GameConfig.currentItem);
		assertEquals(30, GameConfig.currentBitmap.getWidth());
		assertEquals(Color.RED, GameConfig.currentBitmap.getPixel(4, 5));

		// No drawing comes back as none.
		GameConfig.currentBitmap = null;
		// Pausing with no bitmap set and then starting another activity must give null, not the
		// earlier red drawing.
		second.pause();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(GameConfig.currentBitmap);
	}

	@Test
	public void backReachesTheRunningLayer() {
		tap("onSelectLanguage");
		tap("onBtnBlank");
		assertRunning(DrawingLayer.class);
		back();
		assertRunning(MainScreenLayer.class);
		back();
		assertRunning(LanguageSelectLayer.class);
		assertFalse(activity.isFinishing());
		// On the language screen, one more Back finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}
}
