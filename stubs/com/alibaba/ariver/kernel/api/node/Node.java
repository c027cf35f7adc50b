// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.kernel.api.node;

public interface Node {
    long getNodeId();

    Node getParentNode();

    void setParentNode(Node node);

    void pushChild(Node node);

    Node peekChild();

    Node popChild();

    boolean removeChild(Node node);

    int getIndexOfChild(Node node);

    Node getChild(long id);

    Node getChildAt(int index);

    int getChildCount();

    boolean isChildless();

    <T extends Node> T bubbleFindNode(Class<T> type);
}
