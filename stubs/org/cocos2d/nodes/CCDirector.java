// Stand-in for the cocos2d-android engine's CCDirector (no engine is served): keeps the attached
// view and the scene stack, and hands key-ups to the running scene's layers. There is no GL
// renderer.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final CCDirector shared = new CCDirector();

    private final ArrayList<CCScene> scenes = new ArrayList<CCScene>();
    private View view;

    public static CCDirector sharedDirector() {
        return shared;
    }

    public void attachInView(View view) {
        this.view = view;
    }

    public Activity getActivity() {
        return (Activity) view.getContext();
    }

    // Frame rate, orientation and the FPS display belong to the renderer, which is not here.
    public void setDeviceOrientation(int orientation) {
    }

    public void setAnimationInterval(float interval) {
    }

    public void setDisplayFPS(boolean display) {
    }

    /** The size, in pixels, of the display that the GL view is on. */
    public CGSize displaySize() {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return CGSize.make(size.x, size.y);
    }

    public synchronized CCScene getRunningScene() {
        return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
    }

    public void runWithScene(CCScene scene) {
        synchronized (this) {
            scenes.clear();
            scenes.add(scene);
        }
        scene.onEnter();
    }

    public void pushScene(CCScene scene) {
        synchronized (this) {
            scenes.add(scene);
        }
        scene.onEnter();
    }

    /** Pops the running scene; popping the last one ends the director. */
    public void popScene() {
        CCScene scene;
        synchronized (this) {
            scenes.remove(scenes.size() - 1);
            scene = getRunningScene();
        }
        if (scene != null)
            scene.onEnter();
    }

    public synchronized void end() {
        scenes.clear();
    }

    /** Hands the key-up to the key-enabled layers of the running scene. */
    public boolean onKeyUp(KeyEvent event) {
        CCScene scene = getRunningScene();
        boolean handled = false;
        if (scene != null)
            for (CCNode child : new ArrayList<CCNode>(scene.getChildren()))
                if (child instanceof CCLayer && ((CCLayer) child).isKeyEnabled())
                    handled |= ((CCLayer) child).ccKeyUp(event.getKeyCode(), event);
        return handled;
    }
}
