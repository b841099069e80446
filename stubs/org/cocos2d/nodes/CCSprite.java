// Stand-in for the cocos2d-android engine's CCSprite (no engine is served): an image node whose
// content size is its image's size. Nothing renders it.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CCSprite extends CCNode {

    /** Reads the asset's size; a missing or unreadable image is an error, as in the engine. */
    public static CCSprite sprite(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("no image " + name, e);
        }
        if (options.outWidth <= 0)
            throw new IllegalArgumentException("no image " + name);
        CCSprite sprite = new CCSprite();
        sprite.setContentSize(options.outWidth, options.outHeight);
        return sprite;
    }

    public static CCSprite sprite(Bitmap bitmap) {
        CCSprite sprite = new CCSprite();
        sprite.setContentSize(bitmap.getWidth(), bitmap.getHeight());
        return sprite;
    }
}
