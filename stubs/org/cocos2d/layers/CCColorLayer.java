// Stand-in for the cocos2d-android engine's CCColorLayer (no engine is served): a layer filled
// with one colour, as large as the display unless a size is given.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
    protected ccColor4B color;

    protected CCColorLayer(ccColor4B color) {
        this.color = color;
        setContentSize(CCDirector.sharedDirector().displaySize());
    }

    public static CCColorLayer node(ccColor4B color, float width, float height) {
        CCColorLayer layer = new CCColorLayer(color);
        layer.setContentSize(width, height);
        return layer;
    }

    public float getHeight() {
        return getContentSize().height;
    }
}
