// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;

/**
 * Declares a page renderer's calls for loading, view and activity access, navigation, lifecycle
 * and snapshots, with no implementation here.
 */
public interface Render {
    RenderBridge getRenderBridge();

    String getAppId();

    void init();

    void load(LoadParams params);

    Activity getActivity();

    boolean hasTriggeredLoad();

    View getView();

    String getCurrentUri();

    Bundle getStartParams();

    void setScrollChangedCallback(ScrollChangedCallback callback);

    int getScrollY();

    DataNode getPage();

    int getPageId();

    void setTextSize(int size);

    String getRenderId();

    RVEngine getEngine();

    String getUserAgent();

    boolean isDestroyed();

    void reload();

    void goBack(GoBackCallback callback);

    void showErrorView(View view);

    void runExit(ExitCallback callback);

    void onResume();

    void onPause();

    void destroy();

    void triggerSaveSnapshot();

    Bitmap getCapture(int type);
}
