package com.pellalin.paintandcoloringfrozen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Shared state and helpers of the layers. Layers lay out in an 800 x 1280 design space, which fx
 * and fy scale to the display.
 */
public class GameConfig {
	public static final float screenWidth = 800;
	public static final float screenHeight = 1280;
	public static float fx, fy;

	public static final int categorycount = 4;
	public static int currentCategory = -1;
	public static int currentItem = -1;
	public static Bitmap currentBitmap;

	public static void Init()
	{
		CGSize size = CCDirector.sharedDirector().displaySize();
		fx = size.width / screenWidth;
		fy = size.height / screenHeight;
		// SaveItemLayer and the share button write into this folder without creating it.
		saveDir().mkdirs();
	}

	public static CGPoint gamePoint(float x, float y)
	{
		return CGPoint.make(x * fx, y * fy);
	}

	public static CGSize gameSize(float w, float h)
	{
		return CGSize.make(w * fx, h * fy);
	}

	static File saveDir()
	{
		return new File(Environment.getExternalStorageDirectory(), CCDirector.sharedDirector().getActivity().getPackageName());
	}

	public static String encodeTobase64(Bitmap bitmap)
	{
		if(bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap decodeBase64(String input)
	{
		if(input == null)
			return null;
		byte[] bytes = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static boolean isExistAtAssest(String name)
	{
		try {
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A new name in the save folder: "cat<category>_<item>_<n>.png", n the first number not taken.
	 * LoadItemLayer.onSelectItem parses the category and item back from it.
	 */
	public static String getAvailableFileName()
	{
		String prefix = "cat" + currentCategory + "_" + currentItem + "_";
		int n = 0;
		while(new File(saveDir(), prefix + n + ".png").exists())
			n++;
		return prefix + n + ".png";
	}

	/**
	 * Absolute paths of the saved drawings, sorted by name; null for none. Other files in the folder,
	 * such as the share button's shareimage.png, are left out.
	 */
	public static String[] getSavedFileNames()
	{
		File[] files = saveDir().listFiles((dir, name) -> name.matches("cat-?\\d+_-?\\d+_\\d+\\.png"));
		if(files == null || files.length == 0)
			return null;
		String[] names = new String[files.length];
		for(int i = 0; i < files.length; i++)
			names[i] = files[i].getAbsolutePath();
		Arrays.sort(names);
		return names;
	}
}
