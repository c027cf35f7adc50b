// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.app.api;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.security.Accessor;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;

import java.util.Stack;

/**
 * Declares the calls to find, start and exit apps by app id or numeric token.
 */
public interface AppManager extends Node, Accessor, Parcelable {
    void onInitialized();

    void onFinalized();

    App findTopApp();

    App findApp(long token);

    App findAppByToken(long token);

    App findAppByAppId(String appId);

    App findTopAppById(String appId);

    App preCreateApp(String appId, Bundle extendInfo, Bundle bundle);

    App startApp(String appId, Bundle extendInfo, Bundle startParams);

    void exitApp(long token);

    Stack<App> getAppStack();

    InstanceType getInstanceType();
}
