package com.pellalin.paintandcoloringfrozen;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Replaces, in a mutable bitmap, the 4-connected region of oldColor pixels around a point with
 * newColor. It works with a queue over the bitmap's pixels, since a region may be most of the
 * picture and recursion would overflow the stack. The colours must differ, or the fill never ends;
 * DrawingLayer.MyFloodFill, the one caller, skips a fill with the colour already there.
 */
public class FloodFill {
	Bitmap bitmap;
	int oldColor, newColor;

	public FloodFill(Bitmap bitmap, int oldColor, int newColor)
	{
		this.bitmap = bitmap;
		this.oldColor = oldColor;
		this.newColor = newColor;
	}

	public void fill(int x, int y)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		queue.add(y * width + x);
		while(!queue.isEmpty())
		{
			int p = queue.poll();
			if(pixels[p] != oldColor)
				continue;
			pixels[p] = newColor;
			int px = p % width;
			if(px > 0) queue.add(p - 1);
			if(px < width - 1) queue.add(p + 1);
			if(p >= width) queue.add(p - width);
			if(p < width * (height - 1)) queue.add(p + width);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
