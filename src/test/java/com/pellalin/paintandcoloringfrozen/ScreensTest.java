/*
 * Checks the screens before any drawing: language, main, category and instruction screens, and the
 * main screen's dialogs. Before each test, the language button is tapped, which opens the main
 * screen. drawingWithRedPixel stands in for a kept drawing: it is a 30 x 20 bitmap with one red
 * pixel at (5, 5), and reading that pixel of m_texture tells whether the drawing screen kept or
 * dropped it. A menu tag is one more than the index it picks, so tag 3 is category 2.
 */
package com.pellalin.paintandcoloringfrozen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 3 to 8, 10 and 11: the language, main, category and instruction screens. */
public class ScreensTest extends AppTest {

	@Before
	public void openMainScreen() {
		tap("onSelectLanguage");
	}

	static Bitmap drawingWithRedPixel() {
		Bitmap drawing = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		drawing.setPixel(5, 5, Color.RED);
		return drawing;
	}

	/**
	 * Counts only the direct children of the layer's own children, which is where these screens
	 * put their menu items.
	 */
	static int cells(String selector) {
		int n = 0;
		for (CCNode menu : layer().getChildren())
			for (CCNode child : menu.getChildren())
				if (child instanceof CCMenuItem && ((CCMenuItem) child).selector.equals(selector))
					n++;
		return n;
	}

	@Test
	public void languageOpensMainScreen() {
		assertRunning(MainScreenLayer.class);
		// The main screen shows one cell per category, categorycount in all.
		assertEquals(GameConfig.categorycount, cells("onSelectCategory"));
	}

	@Test
	public void categoryOpensItsPictures() {
		tap("onSelectCategory", 3);
		assertRunning(ItemSelectLayer.class);
		assertEquals(2, ((ItemSelectLayer) layer()).category);
		// Category 2 has item00 and item01 in the assets, so the item scan stops at item02.
		assertEquals(2, cells("onSelectItem"));
	}

	@Test
	public void pictureOpensDrawingOnItsTemplate() {
		tap("onSelectCategory", 2);
		// Back from the item screen returns to the main screen, and a second pick still opens the
		// item screen.
		tap("onBtnBack");
		assertRunning(MainScreenLayer.class);
		tap("onSelectCategory", 2);
		tap("onSelectItem", 2);
		assertRunning(DrawingLayer.class);
		// Tag 2 on both screens picks category 1 and item 1.
		assertEquals(1, GameConfig.currentCategory);
		assertEquals(1, GameConfig.currentItem);
		// The template, a square outline, is drawn: its left side crosses the middle row.
		int y = DrawingLayer.DrawHeight / 2, black = 0;
		for (int x = 0; x < DrawingLayer.DrawWidth / 2; x++)
			if (DrawingLayer.m_texture.getPixel(x, y) == Color.BLACK)
				black++;
		assertTrue(black > 0);
	}

	@Test
	public void pictureAsksBeforeReplacingCurrentDrawing() {
		GameConfig.currentBitmap = drawingWithRedPixel();
		tap("onSelectCategory", 1);
		AlertDialog ask = tap("onSelectItem", 1);
		assertEquals("Replace current drawing?", shadowOf(ask).getMessage().toString());
		// Back and No both leave the item screen running and the kept drawing in place.
		backOut(ask);
		assertRunning(ItemSelectLayer.class);
		answer(tap("onSelectItem", 1), AlertDialog.BUTTON_NEGATIVE);
		assertRunning(ItemSelectLayer.class);
		assertNotNull(GameConfig.currentBitmap);

		answer(tap("onSelectItem", 1), AlertDialog.BUTTON_POSITIVE);
		assertRunning(DrawingLayer.class);
		assertEquals(0, GameConfig.currentCategory);
		assertEquals(0, GameConfig.currentItem);
		// Yes drops the kept drawing, so the new page has no red pixel.
		assertEquals(0, DrawingLayer.m_texture.getPixel(5, 5));
	}

	@Test
	public void resumeOpensCurrentDrawingOrAsksForBlankPage() {
		// No drawing is kept yet, so Resume offers a blank page.
		AlertDialog ask = tap("onBtnResume");
		assertEquals("Start with blank page?", shadowOf(ask).getMessage().toString());
		answer(ask, AlertDialog.BUTTON_NEGATIVE);
		assertRunning(MainScreenLayer.class);
		answer(tap("onBtnResume"), AlertDialog.BUTTON_POSITIVE);
		// Yes opened a blank page, and Home stores it in currentBitmap; clearing that brings the
		// question back.
		tap("onBtnHome");
		GameConfig.currentBitmap = null;
		backOut(tap("onBtnResume"));
		assertRunning(MainScreenLayer.class);
		answer(tap("onBtnResume"), AlertDialog.BUTTON_POSITIVE);
		assertRunning(DrawingLayer.class);
		// A blank page has no category, so currentCategory stays at -1.
		assertEquals(-1, GameConfig.currentCategory);
		tap("onBtnHome");

		GameConfig.currentBitmap = drawingWithRedPixel();
		// With a drawing kept, Resume opens it with no dialog, so tap returns null and the red
		// pixel shows in m_texture.
		assertNull(tap("onBtnResume"));
		assertRunning(DrawingLayer.class);
		assertEquals(Color.RED, DrawingLayer.m_texture.getPixel(5, 5));
	}

	@Test
	public void instructionsOpenWithAnInterstitial() {
		// Interstitials are counted by the log lines under the InterstitialAd tag, read before and
		// after the tap.
		int shown = ShadowLog.getLogsForTag("InterstitialAd").size();
		tap("onBtnInstruction");
		assertRunning(InstructionLayer.class);
		assertEquals(shown + 1, ShadowLog.getLogsForTag("InterstitialAd").size());
		tap("onBtnBack");
		assertRunning(MainScreenLayer.class);
		tap("onBtnInstruction");
		back();
		assertRunning(MainScreenLayer.class);
	}

	@Test
	public void blankPageAsksBeforeOverwritingCurrentDrawing() {
		GameConfig.currentBitmap = drawingWithRedPixel();
		AlertDialog ask = tap("onBtnBlank");
		// The blank-page question uses the same Overwrite title as the item screen's question.
		assertEquals("Overwrite", shadowOf(ask).getTitle().toString());
		answer(ask, AlertDialog.BUTTON_NEGATIVE);
		assertRunning(MainScreenLayer.class);
		assertNotNull(GameConfig.currentBitmap);

		answer(tap("onBtnBlank"), AlertDialog.BUTTON_POSITIVE);
		assertRunning(DrawingLayer.class);
		assertEquals(-1, GameConfig.currentItem);
		assertEquals(0, DrawingLayer.m_texture.getPixel(5, 5));
		tap("onBtnHome");
		backOut(tap("onBtnBlank"));
		assertRunning(MainScreenLayer.class);
	}

	@Test
	public void shareAppSendsStoreLink() {
		// The Yes button's handler starts the chooser through the main looper, so the looper is
		// idled before the started activity is read.
		tap("onBtnShareApp").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.pellalin.paintandcoloringfrozen"));
	}

	@Test
	public void bannerOpensStoreAddress() {
		tap("onBtnMannualBanner");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The banner opens a store page by its full address, checked only up to the app id.
		assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
	}
}
