package com.mpaas.ai.application;

/**
 * The contract does not say whether pushChild or removeChild update the child's parent link, so
 * setParentILuiNode may need its own call.
 */
public interface ILuiNode {

    /**
     * 返回节点Id
     *
     * @return
     */
    long getNodeId();

    /**
     * 返回父节点
     *
     * @return
     */
    ILuiNode getParentNode();

    /**
     * 设置父节点
     *
     * @param parent
     */
    void setParentILuiNode(ILuiNode parent);

    /**
     * 添加子节点
     *
     * @param child
     */
    void pushChild(ILuiNode child);

    /**
     * 移除子节点
     *
     * @param child
     */
    boolean removeChild(ILuiNode child);

    ILuiNode getChildAt(int index);

    ILuiNode popChild();

    ILuiNode peekChild();

    /**
     * 获取子节点
     *
     * @param id
     */
    ILuiNode getChild(long id);

    /**
     * 是否存在子节点
     *
     * @return
     */
    boolean isChildless();

    int getChildCount();

    int getIndexOfChild(ILuiNode childNode);
}
