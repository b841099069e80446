package com.pellalin.paintandcoloringfrozen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A field of colours, hue across and lightness down (white at the top, the pure hues in the middle,
 * black at the bottom). A touch hands the colour under the finger to the listener and closes the
 * dialog.
 */
public class ColorPickerDialog extends Dialog {
	public ColorPickerDialogListener listener;

	static final int COLUMNS = 36, ROWS = 16;
	final Bitmap field = Bitmap.createBitmap(COLUMNS, ROWS, Bitmap.Config.ARGB_8888);

	public ColorPickerDialog(Context context)
	{
		super(context);
		setTitle("Pick a colour");
		for(int x = 0; x < COLUMNS; x++)
			for(int y = 0; y < ROWS; y++)
			{
				float lightness = (y + 0.5f) / ROWS;
				float saturation = Math.min(1, 2 * lightness);
				float value = Math.min(1, 2 - 2 * lightness);
				field.setPixel(x, y, Color.HSVToColor(new float[]{x * 360f / COLUMNS, saturation, value}));
			}

		int side = (int) (300 * context.getResources().getDisplayMetrics().density);
		View view = new View(context)
		{
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawBitmap(field, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if(event.getAction() != MotionEvent.ACTION_UP)
					return true;
				int x = Math.max(0, Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth())));
				int y = Math.max(0, Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight())));
				listener.colorPicked(field.getPixel(x, y));
				dismiss();
				return true;
			}
		};
		view.setMinimumWidth(side);
		view.setMinimumHeight(side);
		setContentView(view);
	}
}
