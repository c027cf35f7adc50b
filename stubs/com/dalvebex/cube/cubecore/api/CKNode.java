// Stand-in for the Cube native engine's template node (the engine is not rebuilt): a laid-out
// node, its attributes and its bounds in the card.
package com.dalvebex.cube.cubecore.api;

import android.graphics.RectF;
import android.view.View;

public class CKNode {
    private final String nodeId;
    private final CKNodeAttributes attributes;
    final View view;

    CKNode(String nodeId, CKNodeAttributes attributes, View view) {
        this.nodeId = nodeId;
        this.attributes = attributes;
        this.view = view;
    }

    public String getNodeId() { return nodeId; }

    public CKNodeAttributes getAttributes() { return attributes; }

    /** Bounds relative to the card's root view. */
    public RectF getRect() {
        float left = 0, top = 0;
        View v = view;
        while (v != null && !(v instanceof CKFalconView)) {
            left += v.getLeft();
            top += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
