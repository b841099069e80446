// Stand-in for the cocos2d-android engine's CCMenu (no engine is served): a layer that holds menu
// items. With no touch dispatch, a tap is the item's activate().
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;

public class CCMenu extends CCLayer {
    public static CCMenu menu(CCMenuItem... items) {
        CCMenu menu = new CCMenu();
        for (CCMenuItem item : items)
            menu.addChild(item);
        return menu;
    }
}
