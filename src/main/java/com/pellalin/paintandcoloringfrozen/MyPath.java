/*
 * Holds one stroke's Android Path with its width, color, mode and start point; new strokes default
 * to width 3, green and the origin.
 */
package com.pellalin.paintandcoloringfrozen;

import android.graphics.Color;
import android.graphics.Path;

import org.cocos2d.types.CGPoint;

public class MyPath {
	
	Path path;
	float width;
	int color;
	int mode;
	CGPoint point;   // start point
	
	public MyPath ()
	{
		path = new Path();
		width = 3;
		color = Color.GREEN;
		point = CGPoint.zero();
	}
}
