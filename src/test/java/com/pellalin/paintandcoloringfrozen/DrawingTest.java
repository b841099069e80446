/*
 * Drives the drawing screen on a blank page through its toolbar and checks the pixels of the
 * static texture m_texture. Before each test, the language button and then the blank-page button
 * are tapped, and DrawingLayer.appLayer is kept to reach the touch view, the buttons and the
 * stroke history. Strokes reach drawView as touch events. Widths are measured by counting pixels
 * of one colour down a single column. A fresh page draws in the green 123, 197, 22 until a swatch
 * or the picker changes it.
 */
package com.pellalin.paintandcoloringfrozen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13 to 18 and 21: drawing on a page. */
public class DrawingTest extends AppTest {
	DrawingLayer drawing;

	@Before
	public void openBlankPage() {
		tap("onSelectLanguage");
		tap("onBtnBlank");
		drawing = DrawingLayer.appLayer;
	}

	static int pixel(int x, int y) {
		return DrawingLayer.m_texture.getPixel(x, y);
	}

	/** How many pixels of column x have the colour: a line's width, give or take the rasterizer's pixel. */
	static int height(int x, int color) {
		int n = 0;
		for (int y = 0; y < DrawingLayer.DrawHeight; y++)
			if (pixel(x, y) == color)
				n++;
		return n;
	}

	void line() {
		// A horizontal stroke from x 40 to 200 that crosses column 120, the column the width
		// checks read.
		stroke(drawing.drawView, 40, 100.25f, 120, 100.25f, 200, 100.25f);
	}

	@Test
	public void strokesHaveTheirModesWidthAndColour() {
		String[] modes = {"onBtnPencil", "onBtnMarker", "onBtnBrush"};
		int[] widths = {3, 10, 20};
		for (int i = 0; i < modes.length; i++) {
			tap(modes[i]);
			line();
			// The last argument is a delta of 1, so the pencil may show 2 to 4 pixels, the marker
			// 9 to 11 and the brush 19 to 21.
			assertEquals(modes[i], widths[i], height(120, Color.rgb(123, 197, 22)), 1);
			// Undo removes the line, so the next mode's count starts from an empty column.
			tap("onBtnUndo");
		}
	}

	@Test
	public void templateStaysAboveStrokes() {
		tap("onBtnHome");
		tap("onSelectCategory", 1);
		// The blank page left a drawing in currentBitmap, so picking a template asks first. Yes
		// opens a new drawing layer, which is why appLayer is read again.
		answer(tap("onSelectItem", 2), AlertDialog.BUTTON_POSITIVE);
		drawing = DrawingLayer.appLayer;
		int y = DrawingLayer.DrawHeight / 2, outline = 0;
		// Walks right along the middle row to the first black pixel, the template's left outline.
		while (pixel(outline, y) != Color.BLACK)
			outline++;
		tap("onBtnBrush");
		stroke(drawing.drawView, outline - 15, y, outline + 15, y);
		// The brush runs 15 pixels either side of the outline; the outline pixel stays black,
		// while a point 10 pixels to its left takes the paint.
		assertEquals(Color.BLACK, pixel(outline, y));
		assertEquals(Color.rgb(123, 197, 22), pixel(outline - 10, y));
	}

	@Test
	public void bucketFillsRegionBoundedByStroke() {
		tap("onBtnPencil");
		stroke(drawing.drawView, 20, 20, 100, 20, 100, 100, 20, 100, 20, 20);
		tap("onBtnBucket");
		tap("onSelectColor", 2);
		stroke(drawing.drawView, 60, 60);
		// The centre and a corner point just inside the 3-pixel pencil square take the blue fill;
		// the line keeps its green; points outside the square, and left of its left side, stay
		// transparent 0.
		assertEquals(Color.rgb(0, 114, 188), pixel(60, 60));
		assertEquals(Color.rgb(0, 114, 188), pixel(23, 23));
		assertEquals(Color.rgb(123, 197, 22), pixel(20, 60));
		assertEquals(0, pixel(150, 150));
		assertEquals(0, pixel(10, 60));
	}

	@Test
	public void eraserNeedsHistoryAndPaintsWhite() {
		tap("onBtnEraser");
		// With no strokes yet, the eraser is refused: the mode stays MODE_BUCKET and the button
		// stays disabled.
		assertEquals(DrawingLayer.MODE_BUCKET, drawing.m_curDrawMode);
		assertFalse(drawing.btnEraser.isEnabled());
		tap("onBtnBrush");
		line();
		assertTrue(drawing.btnEraser.isEnabled());
		tap("onBtnEraser");
		line();
		// Erasing paints white at the brush's width of about 20 and leaves no green in the column.
		assertEquals(20, height(120, Color.WHITE), 1);
		assertEquals(0, height(120, Color.rgb(123, 197, 22)));
	}

	@Test
	public void undoAndRedoFollowTheHistory() {
		assertFalse(drawing.btnUndo.isEnabled());
		line();
		assertTrue(drawing.btnUndo.isEnabled());
		assertFalse(drawing.btnRedo.isEnabled());
		int green = pixel(120, 100);
		assertEquals(Color.rgb(123, 197, 22), green);
		tap("onBtnUndo");
		assertEquals(0, pixel(120, 100));
		assertFalse(drawing.btnUndo.isEnabled());
		assertTrue(drawing.btnRedo.isEnabled());
		tap("onBtnRedo");
		assertEquals(green, pixel(120, 100));
		assertFalse(drawing.btnRedo.isEnabled());

		// A new stroke drops what was undone.
		tap("onBtnUndo");
		tap("onBtnPencil");
		stroke(drawing.drawView, 120, 150, 120, 160);
		assertFalse(drawing.btnRedo.isEnabled());
		// A count of 1 shows that the undone line left m_paths instead of staying behind the new
		// stroke.
		assertEquals(1, drawing.m_paths.size());
	}

	@Test
	public void clearTakesEffectAfterYes() {
		line();
		// The eraser is the mode when clearing, and a confirmed clear puts the mode back to
		// MODE_BUCKET, as checked at the end.
		tap("onBtnEraser");
		AlertDialog ask = tap("onBtnClear");
		answer(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.rgb(123, 197, 22), pixel(120, 100));
		// Back on the dialog works like No and leaves the line.
		backOut(tap("onBtnClear"));
		assertEquals(Color.rgb(123, 197, 22), pixel(120, 100));

		answer(tap("onBtnClear"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, pixel(120, 100));
		assertTrue(drawing.m_paths.isEmpty());
		assertFalse(drawing.btn_clear.isEnabled());
		assertEquals(DrawingLayer.MODE_BUCKET, drawing.m_curDrawMode);
	}

	@Test
	public void swatchAndPickerSetTheColour() {
		tap("onSelectColor", 5);
		assertEquals(Color.rgb(147, 95, 5), drawing.m_curColor);

		tap("onBtnPallet");
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog && picker.isShowing());
		View field = picker.findViewById(android.R.id.content);
		// A tap at the middle of the 36 x 16 field hits column 18, hue 180, and row 8, lightness
		// 8.5 / 16, which gives saturation 1 and value 0.9375.
		stroke(field, field.getWidth() / 2f, field.getHeight() / 2f);
		assertFalse(picker.isShowing());
		int picked = drawing.m_curColor;
		assertTrue(picked != Color.rgb(147, 95, 5));
		// The picked colour is expected in staticcolor[7], and the swatch with tag 8 is expected
		// to become the selected one.
		assertEquals(Color.rgb(drawing.staticcolor[7][0], drawing.staticcolor[7][1], drawing.staticcolor[7][2]), picked);
		assertTrue(((DrawingLayer.CMyColorItem) item("onSelectColor", 8)).selected);
	}

	@Test
	public void homeKeepsTheDrawing() {
		line();
		tap("onBtnHome");
		assertRunning(MainScreenLayer.class);
		assertNull(drawing.drawView.getParent());
		// Home stores the drawing in GameConfig.currentBitmap and detaches drawView, so the line's
		// green is read from the kept bitmap.
		assertEquals(Color.rgb(123, 197, 22), GameConfig.currentBitmap.getPixel(120, 100));
	}
}
