// Stand-in for the cocos2d-android engine's CCMenuItemImage (no engine is served): a menu item
// with normal, selected and, optionally, disabled images; its size is the normal image's.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItem {
    CCSprite normalImage, selectedImage, disabledImage;

    protected CCMenuItemImage(CCNode target, String selector) {
        super(target, selector);
    }

    public static CCMenuItemImage item(String normal, String selected, CCNode target, String selector) {
        CCMenuItemImage item = new CCMenuItemImage(target, selector);
        item.setNormalImage(CCSprite.sprite(normal));
        item.selectedImage = CCSprite.sprite(selected);
        return item;
    }

    public static CCMenuItemImage item(String normal, String selected, String disabled, CCNode target,
            String selector) {
        CCMenuItemImage item = item(normal, selected, target, selector);
        item.disabledImage = CCSprite.sprite(disabled);
        return item;
    }

    public void setNormalImage(CCSprite image) {
        normalImage = image;
        setContentSize(image.getContentSize());
    }
}
