/*
 * AntCube sets up CubeKit and creates Cube apps and single pages. preinit and init both end in
 * initForAppOrPage. That method hands the incoming config's performance and exception handlers to
 * the shared CK singletons. getInitConfig then copies the config and replaces every handler with
 * those singletons before CubeKit receives it. createApp and createSinglePage can record a mapping
 * from the new app instance ID to a proxy ID passed in the options Bundle, and wrapAppId reads
 * that mapping back.
 */
package com.alipay.mobile.antcube;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.cube.antcrystal.handler.CKClassHandler;
import com.dalvebex.cube.antcrystal.handler.CKConfigHandler;
import com.dalvebex.cube.antcrystal.handler.CKDefaultErrorHandler;
import com.dalvebex.cube.antcrystal.handler.CKEventHandler;
import com.dalvebex.cube.antcrystal.handler.CKLogHandler;
import com.dalvebex.cube.antcrystal.handler.CKMapHandler;
import com.dalvebex.cube.antcrystal.handler.CKPerformanceHandler;
import com.alipay.mobile.antcube.util.AntCubeLog;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubecore.api.CKApp;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.platform.api.ICubeKitSDK;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class AntCube {

    /**
     * Bundle key under which callers pass a proxy app instance ID; both createSinglePage and
     * handleMixedApp read it.
     */
    private static final String kParamKeyAppInstanceID = "PARAM_KEY_APP_INSTANCE";

    /**
     * Maps engine-assigned app instance IDs to proxy IDs. It is static and shared by every app and
     * page, and nothing in this class removes entries.
     */
    private static Map<String, String> wrappedAppIds = new HashMap<>();

    /**
     * The caller's log and performance handlers go into the builder, and jsiSoDir is only logged.
     * The result is always true.
     */
    public static boolean preinit(String jsiSoDir, ICKLogHandler logHandler, ICKPerformanceHandler performanceHandler, ICubeKitSDK.CubeKitLoadListener preloadListener) {
        AntCubeLog.i("AntCube preinit start jsiSoDir = " + jsiSoDir);
        AntCubeLog.i("AntCube preSetup OK.");
        CubeInitConfig.Builder builder = new CubeInitConfig.Builder();
        builder.setLogHandler(logHandler)
                .setPerformanceHandler(performanceHandler)
                .setClassLoaderHandler(CKClassHandler.getInstance())
                .setConfigHandler(CKConfigHandler.getInstance())
                .setEventHandler(CKEventHandler.getInstance());
        // get() loads cube.js if needed and keeps it cached, so this config already carries
        // framework bytes and the free() branch in initForAppOrPage is skipped.
        builder.setFrameworkBytes(JSFMContainer.get());
        initForAppOrPage(builder.build(), preloadListener, true);
        AntCubeLog.i("AntCube preloadTask OK");
        return true;
    }

    public static boolean isUCFileCopied() {
        return true;
    }

    public static void preinit() {

    }

    /**
     * isPreInit picks CubeKit.preInit over CubeKit.init; both receive the application context from
     * LauncherApplicationAgent and the rewritten config.
     */
    public static void initForAppOrPage(CubeInitConfig initConfig, ICubeKitSDK.CubeKitLoadListener listener, boolean isPreInit ) {
        AntCubeLog.i("AntCube init preInit = " + isPreInit);
        // The config's own performance and exception handlers must be handed to the singletons
        // here, because getInitConfig replaces them in the config with those singletons.
        CKPerformanceHandler.getInstance().setCustomHandler(initConfig.getEnvInitConfig().performanceHandler);
        CKDefaultErrorHandler.getInstance().setExceptionHandler(initConfig.getEnvInitConfig().exceptionHandler);
        // For a config without framework bytes, free() loads the asset (or takes the cached copy)
        // and clears JSFMContainer's cache, so a later get() reads the asset again.
        if (initConfig.getFrameworkBytes() == null ) {
            initConfig.setFrameworkBytes(JSFMContainer.free());
        }
        if (isPreInit) {
            CubeKit.preInit(LauncherApplicationAgent.getInstance().getApplicationContext(), getInitConfig(initConfig), listener);
        } else {
            CubeKit.init(LauncherApplicationAgent.getInstance().getApplicationContext(), getInitConfig(initConfig), listener);
        }
    }

    public static void init(CubeInitConfig initConfig, ICubeKitSDK.CubeKitLoadListener listener) {
        initForAppOrPage(initConfig, listener, false);
    }

    /**
     * fromConfig copies the incoming config, then every handler is overwritten with the adapter's
     * own. The map handler is a fresh CKMapHandler on each call, while the others are shared
     * singletons.
     */
    private static CubeInitConfig getInitConfig(CubeInitConfig initConfig) {
        CubeInitConfig.Builder builder =  new CubeInitConfig.Builder().fromConfig(initConfig);
        builder.setLogHandler(CKLogHandler.getInstance())
                .setClassLoaderHandler(CKClassHandler.getInstance())
                .setConfigHandler(CKConfigHandler.getInstance())
                .setEventHandler(CKEventHandler.getInstance())
                .setPerformanceHandler(CKPerformanceHandler.getInstance())
                .setExceptionHandler(CKDefaultErrorHandler.getInstance())
                .setMapHandler(new CKMapHandler());
        return builder.build();
    }

    public static void registerCompoments(Collection<CKComponentModel> models) {
        CubeKit.registerComponents(models);
    }

    /**
     * options must not be null, since handleMixedApp calls getBoolean on it without a check.
     */
    public static CKApp createApp(String appId, Bundle options) {
        AntCubeLog.behaviourLog(new AntEvent.Builder().setEventID(AntCubeLog.EVENT_CODE_APP_START));
        CKApp ret = CubeKit.createApp(appId, options);
        handleMixedApp(ret, options);
        return ret;
    }

    public static CKView createSinglePage(Context context, String pageUrl, int width, int depth, Bundle options) {
        AntCubeLog.behaviourLog(new AntEvent.Builder().setEventID(AntCubeLog.EVENT_CODE_SINGLE_PAGE_START));
        CKView ret = CubeKit.createSingleView(context, pageUrl, width, depth, options);
        // Starts empty so that missing options mean no mapping; TextUtils.isEmpty also covers
        // getString returning null when the key is absent.
        String proxyAppID = "";
        if (options != null) {
            proxyAppID = options.getString(kParamKeyAppInstanceID);
        }
        // Unlike createApp, a single page records the proxy mapping whenever a non-empty ID is
        // present, without needing the kCubeKitEnableJSContextProxy flag.
        if (!TextUtils.isEmpty(proxyAppID)) {
            wrappedAppIds.put(ret.getAppInstanceId(), proxyAppID);
        }
        return ret;
    }

    public static String getVersion() {
        return CubeKit.getVersion();
    }

    public static String getMainVersion() {
        return CubeKit.getMainVersion();
    }

    /**
     * Returns the recorded proxy ID, or the input unchanged. For example, if "a1" was mapped to
     * "p7", wrapAppId("a1") gives "p7" and wrapAppId("b2") gives "b2".
     */
    public static String wrapAppId(String appInstanceId) {
        String wrappedAppInstanceId = appInstanceId;
        if (wrappedAppIds.containsKey(appInstanceId)) {
            wrappedAppInstanceId = wrappedAppIds.get(appInstanceId);
        }
        return wrappedAppInstanceId;
    }

    private static void handleMixedApp(CKApp cubeApp, Bundle options) {
        // getBoolean yields false when the key is absent, so apps created without the flag never
        // get a mapping.
        boolean enableJSContextProxy = options.getBoolean("kCubeKitEnableJSContextProxy");
        if (enableJSContextProxy) {
            String proxyAppID = options.getString(kParamKeyAppInstanceID);
            if (!TextUtils.isEmpty(proxyAppID)) {
                wrappedAppIds.put(cubeApp.getAppInstanceId(), proxyAppID);
            }
        }
    }
}
