package io.noties.markwon.node;

import org.commonmark.node.CustomNode;

/**
 * The closed surface integral sign written as $\oiint$; its child is the ∯ text.
 */
public class OiintNode extends CustomNode {
}
