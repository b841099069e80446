// Stand-in for the cocos2d-android engine's CCMenuItem (no engine is served): activate() calls the
// target's public method named by the selector, with the item as the sender. The engine calls it
// on its GL thread; here a tap is a call from a thread other than the main one.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    public final CCNode target;
    public final String selector;
    private boolean enabled = true;

    protected CCMenuItem(CCNode target, String selector) {
        this.target = target;
        this.selector = selector;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void activate() {
        if (!enabled)
            return;
        try {
            target.getClass().getMethod(selector, Object.class).invoke(target, this);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(selector + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no public method " + selector + "(Object)", e);
        }
    }
}
