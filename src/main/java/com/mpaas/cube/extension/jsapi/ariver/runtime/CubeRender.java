/*
 * Adapts ARiver's Render contract to a Cube card identified by the card id passed at construction.
 * Only four methods return real data. The app and render ids are built from the card id. The page
 * comes from whatever setPage stored. The activity is the current top activity, looked up through
 * RVProxy's environment service. Every other method is a no-op or returns a fixed default such as
 * null, 0, false, an empty string or a new Bundle.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;

/**
 * ARiver Render 接口的 Cube 适配实现。
 *
 * <p>
 * getView() 返回 null。
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeRender implements Render
{

    /**
     * Returned by getPage; stays null until setPage is called, since nothing else in this class
     * assigns it.
     */
    private Page mPage;

    /**
     * Source of both identifiers; for example, card id "c1" gives app id "appid_c1" and render id
     * "render_c1", and a null id gives "appid_null".
     */
    private String mCardId;

    public CubeRender(String cardId)
    {
        mCardId = cardId;
    }

    public void setPage(Page page)
    {
        this.mPage = page;
    }

    @Override
    public RenderBridge getRenderBridge()
    {
        return null;
    }

    @Override
    public String getAppId()
    {
        // The prefix keeps the app id distinct from the render id built from the same card id.
        return "appid_" + mCardId;
    }

    @Override
    public void init()
    {

    }

    @Override
    public void load(LoadParams loadParams)
    {

    }

    @Override
    public Activity getActivity()
    {
        // The activity is not cached here; each call asks the environment service again, so the
        // result follows whichever activity is on top now.
        RVEnvironmentService env = RVProxy.get(RVEnvironmentService.class);
        WeakReference<Activity> topActivity = env.getTopActivity();
        // The weak reference may already be cleared, in which case this returns null.
        return topActivity.get();
    }

    @Override
    public boolean hasTriggeredLoad()
    {
        return false;
    }

    @Override
    public View getView()
    {
        return null;
    }

    @Override
    public String getCurrentUri()
    {
        return "";
    }

    @Override
    public Bundle getStartParams()
    {
        // A fresh empty Bundle on every call, so a caller that fills it changes nothing seen by
        // later calls.
        return new Bundle();
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback)
    {

    }

    @Override
    public int getScrollY()
    {
        return 0;
    }

    @Override
    public DataNode getPage()
    {
        // Hands back the stored Page typed as a DataNode, or null if setPage was never called.
        return mPage;
    }

    @Override
    public int getPageId()
    {
        return 0;
    }

    @Override
    public void setTextSize(int i)
    {

    }

    @Override
    public String getRenderId()
    {
        // Same card id as getAppId but with a different prefix.
        return "render_" + mCardId;
    }

    @Override
    public RVEngine getEngine()
    {
        return null;
    }

    @Override
    public synchronized String getUserAgent()
    {
        // Fixed string, identical for every card.
        return "cube-agent";
    }

    @Override
    public boolean isDestroyed()
    {
        return false;
    }

    @Override
    public void reload()
    {

    }

    @Override
    public void goBack(GoBackCallback goBackCallback)
    {

    }

    @Override
    public void showErrorView(View view)
    {

    }

    @Override
    public void runExit(ExitCallback exitCallback)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void triggerSaveSnapshot()
    {

    }

    @Override
    public Bitmap getCapture(int i)
    {
        return null;
    }
}
