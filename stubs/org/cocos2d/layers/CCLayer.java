// Stand-in for the cocos2d-android engine's CCLayer (no engine is served): a node that may take
// key-ups from the director. There is no touch dispatch.
package org.cocos2d.layers;

import android.view.KeyEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
    private boolean keyEnabled;

    public boolean isKeyEnabled() {
        return keyEnabled;
    }

    public void setIsKeyEnabled(boolean enabled) {
        keyEnabled = enabled;
    }

    // Touches go to the app's own drawing view; the engine's touch dispatch is not here.
    public void setIsTouchEnabled(boolean enabled) {
    }

    public boolean ccKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
