// Stand-in for the Cube native engine's entry (the engine is not rebuilt): init hands the
// config's handlers to the engine's registry; the card engine is made once and kept.
package com.dalvebex.cube.cubebridge;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.dalvebex.cube.cubebridge.api.CKResult;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubecore.api.CKApp;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.api.ICubeKitSDK;
import com.dalvebex.cube.platform.context.ContextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class CubeKit {
    public enum CKEngineType { CKEngineTypeApp, CKEngineTypeFalcon }

    private static final AtomicLong ids = new AtomicLong();
    private static final List<CKComponentModel> components = new ArrayList<>();
    private static CKFalconEngine falconEngine;

    private CubeKit() {}

    public static String getVersion() {
        return "1.0.0";
    }

    public static String getMainVersion() {
        return "1.0";
    }

    private static void install(Context context, CubeInitConfig config) {
        ContextHolder.setApplicationContext(context);
        CubeInitConfig.EnvInitConfig env = config.getEnvInitConfig();
        CKHandlerManager m = CKHandlerManager.getInstance("");
        m.logHandler = env.logHandler;
        m.classLoaderHandler = env.classLoaderHandler;
        m.configHandler = env.configHandler;
        m.eventHandler = env.eventHandler;
        m.performanceHandler = env.performanceHandler;
        m.exceptionHandler = env.exceptionHandler;
        m.imageHandler = env.imageHandler;
        m.requestHandler = env.requestHandler;
    }

    public static void preInit(Context context, CubeInitConfig config, ICubeKitSDK.CubeKitLoadListener listener) {
        init(context, config, listener);
    }

    public static void init(Context context, CubeInitConfig config, ICubeKitSDK.CubeKitLoadListener listener) {
        install(context, config);
        if (listener != null) listener.onLoadFinish(true);
    }

    public static synchronized CKResult createEngineIfNecessary(CKEngineType type, CubeInitConfig config, String namespace, Application application) {
        install(application, config);
        if (falconEngine == null) falconEngine = new CKFalconEngine(config.getBizCode());
        return new CKResult(falconEngine);
    }

    public static void registerComponents(Collection<CKComponentModel> models) {
        synchronized (components) {
            components.addAll(models);
        }
    }

    public static CKApp createApp(String appId, Bundle options) {
        return new CKApp(appId + "_" + ids.incrementAndGet());
    }

    public static CKView createSingleView(Context context, String pageUrl, int width, int depth, Bundle options) {
        return new CKView(context, "page_" + ids.incrementAndGet());
    }
}
