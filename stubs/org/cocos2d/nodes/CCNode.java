// Stand-in for the cocos2d-android engine's CCNode (no engine is served): a node of the scene tree
// with its transform and tag. Nothing renders it.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
    public static final int kCCNodeTagInvalid = -1;

    private final List<CCNode> children = new ArrayList<CCNode>();
    private int tag = kCCNodeTagInvalid;
    private CGPoint position = CGPoint.zero();
    private CGPoint anchorPoint = CGPoint.zero();
    private float scaleX = 1, scaleY = 1;
    private CGSize contentSize = CGSize.make(0, 0);

    public void addChild(CCNode child) {
        children.add(child);
    }

    public List<CCNode> getChildren() {
        return children;
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children)
            if (child.tag == tag)
                return child;
        return null;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public CGPoint getPosition() {
        return position;
    }

    public void setPosition(CGPoint position) {
        this.position = position;
    }

    public void setPosition(float x, float y) {
        position = CGPoint.make(x, y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint = CGPoint.make(x, y);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    public void setContentSize(CGSize size) {
        contentSize = size;
    }

    public void setContentSize(float width, float height) {
        contentSize = CGSize.make(width, height);
    }

    /** Called by the director when the node's scene starts running. */
    public void onEnter() {
        for (CCNode child : children)
            child.onEnter();
    }

    /** The engine's renderer would call this each frame; there is none here. */
    public void draw(GL10 gl) {
    }
}
