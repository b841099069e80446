/*
 * Checks saving, loading and sharing through files in GameConfig.saveDir(). Before each test, a
 * template is picked with category tag 2 and item tag 1 and a pencil line is drawn at y 20; the
 * test then goes through the save screen, the load screen or the share button. Saved files are
 * named cat1_0_n.png, with n the first free number, so the expected names follow from the order of
 * saves.
 */
package com.pellalin.paintandcoloringfrozen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** Jobs 9, 19 and 20: save, load and share a picture. */
public class SavedDrawingsTest extends AppTest {
	static final int GREEN = Color.rgb(123, 197, 22);
	File folder;

	/** Opens item 00 of category 01 and draws a line on it. */
	@Before
	public void drawOnTemplate() {
		folder = GameConfig.saveDir();
		tap("onSelectLanguage");
		tap("onSelectCategory", 2);
		tap("onSelectItem", 1);
		tap("onBtnPencil");
		stroke(DrawingLayer.appLayer.drawView, 40, 20, 200, 20);
	}

	void save() {
		tap("onBtnSave");
		assertRunning(SaveItemLayer.class);
		// While the save screen runs, the drawing's Android view is hidden; returning to the
		// drawing makes it visible again.
		assertEquals(View.INVISIBLE, DrawingLayer.appLayer.drawView.getVisibility());
	}

	@Test
	public void addSlotWritesNewPicture() {
		save();
		// Tag -1 is the slot that adds a new file.
		tap("onSelectItem", -1);
		assertRunning(DrawingLayer.class);
		assertEquals(View.VISIBLE, DrawingLayer.appLayer.drawView.getVisibility());
		File saved = new File(folder, "cat1_0_0.png");
		// Pixel (100, 20) lies on the pencil stroke from x 40 to 200 at y 20, so the file holds
		// the line.
		assertEquals(GREEN, BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 20));
		assertArrayEquals(new String[]{saved.getAbsolutePath()}, GameConfig.getSavedFileNames());

		save();
		// The second save into a new slot takes the next free number, 1.
		tap("onSelectItem", -1);
		assertTrue(new File(folder, "cat1_0_1.png").exists());

		save();
		// Back from the save screen returns to the drawing with its history intact, so undo still
		// removes the line.
		tap("onBtnBack");
		tap("onBtnUndo");
		assertEquals(0, DrawingLayer.m_texture.getPixel(100, 20));
	}

	@Test
	public void overwriteReplacesSavedPicture() {
		save();
		tap("onSelectItem", -1);
		save();
		tap("onSelectItem", -1);
		// This stroke at y 60 is drawn after cat1_0_1.png was written, so only the picture saved
		// next contains it.
		stroke(DrawingLayer.appLayer.drawView, 40, 60, 200, 60);
		save();
		// Tag 2 picks an existing file, and writing over it needs an answer first.
		AlertDialog ask = tap("onSelectItem", 2);
		assertEquals("Overwrite saved picture?", shadowOf(ask).getMessage().toString());
		answer(ask, AlertDialog.BUTTON_POSITIVE);
		assertRunning(DrawingLayer.class);
		// The picture keeps its category and item, whichever slot it took.
		assertEquals(0, GameConfig.currentItem);
		// The chosen file, cat1_0_1.png, is gone and the picture is written under the next free
		// name, cat1_0_2.png; cat1_0_0.png was saved before the second stroke and lacks it.
		String[] names = GameConfig.getSavedFileNames();
		assertArrayEquals(new String[]{new File(folder, "cat1_0_0.png").getAbsolutePath(),
				new File(folder, "cat1_0_2.png").getAbsolutePath()}, names);
		assertEquals(0, BitmapFactory.decodeFile(names[0]).getPixel(100, 60));
		assertEquals(GREEN, BitmapFactory.decodeFile(names[1]).getPixel(100, 60));
	}

	@Test
	public void loadOpensSavedPictureWithItsCategoryAndItem() {
		save();
		tap("onSelectItem", -1);
		tap("onBtnHome");
		tap("onBtnBack");
		// Both are cleared, so the asserts below pass only if loading restores them from the file
		// name.
		GameConfig.currentCategory = -1;
		GameConfig.currentItem = -1;
		tap("onBtnLoad");
		assertRunning(LoadItemLayer.class);
		// Loading asks first; Back on that dialog leaves the load screen running.
		backOut(tap("onSelectItem", 1));
		assertRunning(LoadItemLayer.class);
		answer(tap("onSelectItem", 1), AlertDialog.BUTTON_POSITIVE);
		assertRunning(DrawingLayer.class);
		assertEquals(1, GameConfig.currentCategory);
		assertEquals(0, GameConfig.currentItem);
		assertEquals(GREEN, DrawingLayer.m_texture.getPixel(100, 20));
		// Two presses of Back step from the loaded drawing to the load screen and then to the main
		// screen, so the drawing was pushed over LoadItemLayer.
		back();
		assertRunning(LoadItemLayer.class);
		back();
		assertRunning(MainScreenLayer.class);
	}

	@Test
	public void sharePictureSendsPngThatLoadDoesNotList() {
		tap("onBtnSharePic");
		File shared = new File(folder, "shareimage.png");
		assertEquals(GREEN, BitmapFactory.decodeFile(shared.getPath()).getPixel(100, 20));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// shareimage.png does not match the saved-name pattern, so the list is null.
		assertNull(GameConfig.getSavedFileNames());
		// Sharing leaves the drawing and its history as they were: undo still removes the line.
		tap("onBtnUndo");
		assertEquals(0, DrawingLayer.m_texture.getPixel(100, 20));
	}
}
