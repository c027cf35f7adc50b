/*
 * Implements AppManager without holding any apps or nodes. Every lookup, start or stack query
 * returns null, every mutating or lifecycle call does nothing, and every id, count or index
 * returns 0. Callers must therefore treat null as the normal result rather than an error.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.os.Bundle;
import android.os.Parcel;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.security.Accessor;
import com.alibaba.ariver.kernel.api.security.Group;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Stack;

/**
 * AppManager 的空实现，所有方法均不做任何处理。
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class MockAppManager implements AppManager
{
    @Override
    public void onInitialized()
    {

    }

    @Override
    public void onFinalized()
    {

    }

    @Override
    public int describeContents()
    {
        // No special objects such as file descriptors are flagged in the parcel contents.
        return 0;
    }

    /**
     * No fields are written, so an instance rebuilt from the parcel carries no state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    @Override
    public App findTopApp()
    {
        return null;
    }

    @Override
    public App findApp(long token)
    {
        return null;
    }

    @Override
    public App findAppByToken(long token)
    {
        return null;
    }

    @Override
    public App findAppByAppId(String appId)
    {
        return null;
    }

    @Override
    public App findTopAppById(String appId)
    {
        return null;
    }

    @Override
    public App preCreateApp(String appId, Bundle extendInfo, Bundle bundle)
    {
        return null;
    }

    /**
     * No app is launched and no exception is thrown; the null return is the only sign that nothing
     * started.
     */
    @Override
    public App startApp(String appId, Bundle extendInfo, Bundle startParams)
    {
        return null;
    }

    @Override
    public void exitApp(long token)
    {

    }

    @Override
    public Stack<App> getAppStack()
    {
        // Returns null rather than an empty stack, so callers must check for null before
        // iterating.
        return null;
    }

    @Override
    public void setParentNode(Node node)
    {

    }

    @Override
    public Node getParentNode()
    {
        return null;
    }

    @Override
    public void pushChild(Node node)
    {

    }

    @Override
    public Node peekChild()
    {
        return null;
    }

    @Override
    public Node popChild()
    {
        return null;
    }

    @Override
    public boolean removeChild(Node childNode)
    {
        // Reports that nothing was removed, since no child is ever stored.
        return false;
    }

    @Override
    public int getIndexOfChild(Node node)
    {
        // Returns 0 for any node, including one that was never pushed, which is the same value a
        // real first child would get.
        return 0;
    }

    @Override
    public Node getChild(long l)
    {
        return null;
    }

    @Override
    public Node getChildAt(int i)
    {
        return null;
    }

    @Override
    public int getChildCount()
    {
        return 0;
    }

    @Override
    public long getNodeId()
    {
        return 0;
    }

    @Override
    public boolean isChildless()
    {
        return false;
    }

    @Override
    public <T extends Node> T bubbleFindNode(Class<T> aClass)
    {
        return null;
    }

    @Override
    public List<Permission> usePermissions()
    {
        return null;
    }

    /**
     * The callback is never invoked, so a caller waiting on the inquiry result receives nothing.
     */
    @Override
    public void inquiry(List<? extends Permission> list, Accessor.InquiryCallback inquiryCallback)
    {

    }

    @Override
    public Group getGroup()
    {
        return null;
    }

    @Override
    public InstanceType getInstanceType()
    {
        // No instance type is reported; callers that switch on it must handle null.
        return null;
    }
}
