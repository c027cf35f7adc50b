/*
 * CubeService holds the process-wide CubeEngine and builds it from a CubeEngineConfig. initEngine
 * publishes RPC and performance handlers to CubeServiceProvider, then builds a CubeInitConfig and
 * attaches a CKErrorHandler and a CKFalconPerformanceHandler to its env config. initCrystalEngine
 * then fetches the CubeEngine singleton by reflection and initialises it under sInitFalconLock.
 * destroyEngine destroys and clears it under the same lock, so initEngine can create an engine
 * again afterwards. Callers reach it through instance().
 */
package com.alipay.mobile.antcube;

import android.app.Application;

import com.dalvebex.cube.antcrystal.handler.CKClassHandler;
import com.dalvebex.cube.antcrystal.handler.CKConfigHandler;
import com.dalvebex.cube.antcrystal.handler.CKDefaultErrorHandler;
import com.dalvebex.cube.antcrystal.handler.CKErrorHandler;
import com.dalvebex.cube.antcrystal.handler.CKEventHandler;
import com.dalvebex.cube.antcrystal.handler.CKFalconPerformanceHandler;
import com.dalvebex.cube.antcrystal.handler.CKImageHandler;
import com.dalvebex.cube.antcrystal.handler.CKLogHandler;
import com.dalvebex.cube.antcrystal.handler.CKRpcHandler;
import com.dalvebex.cube.antcrystal.handler.CKSystemClassHandler;
import com.dalvebex.cube.antcrystal.handler.CKSystemEventHandler;
import com.dalvebex.cube.antcrystal.handler.CPerformanceHandler;
import com.alipay.mobile.antcube.util.AntCubeLog;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.dalvebex.cube.antcrystal.api.CubeEngineConfig;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.api.ICPerformanceHandler;
import com.dalvebex.cube.antcrystal.api.ICRpcHandler;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.handler.CKHttpHandler;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeService {

    /**
     * volatile makes the double-checked locking in instance() work: other threads never see a
     * reference to a partly constructed object.
     */
    private static volatile CubeService instance = null;

    public static CubeService instance() {
        if (instance == null) {
            synchronized (CubeService.class) {
                if (instance == null) {
                    instance = new CubeService();
                }
            }
        }
        return instance;
    }

    private Application mApplication;

    private CubeEngine engine;

    /**
     * Serialises engine creation and destruction, so two threads cannot both run init, or destroy
     * while init runs.
     */
    private Lock sInitFalconLock = new ReentrantLock();

    //初始化引擎实例并设置全局配置
    public void initEngine(CubeEngineConfig engineConfig, Application application) {
        // Stored first because initCrystalEngine passes getApplication() into the engine's init.
        mApplication = application;
        AntCubeLog.i("initEngine :");
        // The error handler is tied to the Falcon engine type and forwards to the config's
        // exception listener when one is given.
        CKErrorHandler ckErrorHandler = new CKErrorHandler(CubeKit.CKEngineType.CKEngineTypeFalcon);
        if (engineConfig != null && engineConfig.getExceptionListener() != null) {
            ckErrorHandler.setExceptionListener(engineConfig.getExceptionListener());
        }
        // Missing RPC or performance handlers fall back to CKRpcHandler and CPerformanceHandler.
        // engineConfig must be non-null in practice anyway, because initConfig below calls its
        // getters without checking.
        if (engineConfig != null) {
            ICRpcHandler rpcHandler = engineConfig.getRpcHandler() != null ? engineConfig.getRpcHandler() : new CKRpcHandler();
            CubeServiceProvider.getInstance().setRpcHandler(rpcHandler);
            ICPerformanceHandler performanceHandler = engineConfig.getPerformanceHandler() != null ? engineConfig.getPerformanceHandler() : new CPerformanceHandler();
            CubeServiceProvider.getInstance().setPerformanceHandler(performanceHandler);
        }
        CubeInitConfig initConfig = initConfig(engineConfig);
        // Overrides the CKDefaultErrorHandler that initConfig placed in the builder, and the
        // performance handler is likewise swapped for a Falcon one carrying the config's biz code.
        initConfig.getEnvInitConfig().exceptionHandler = ckErrorHandler;
        CKFalconPerformanceHandler performanceHandler = new CKFalconPerformanceHandler();
        performanceHandler.setBizCode(initConfig.getBizCode());
        initConfig.getEnvInitConfig().performanceHandler = performanceHandler;

        AntCubeLog.i("initEngine : config " + (initConfig.getEnvInitConfig().configHandler == null ? null : initConfig.getEnvInitConfig().configHandler.getClass().getName()));

        // Any reflection or init failure makes initCrystalEngine return null, and that null is
        // stored here. A repeated call returns the existing engine.
        engine = this.initCrystalEngine(engineConfig, initConfig);

        // Runs after engine setup on every initEngine call, including repeated ones.
        CKFalconPerformanceHandler.initConfigInfo();
    }

    public CubeEngine getEngine() {
        return engine;
    }

    /**
     * Looks up getInstance and init reflectively. Only the first caller that finds engine null
     * under the lock runs init; later callers get the same engine and an error log line. Any
     * Throwable, including one thrown by init, is printed and turned into a null return.
     */
    private CubeEngine initCrystalEngine(CubeEngineConfig engineConfig, CubeInitConfig initConfig) {
        try {
            Class<?> crystalEngineClass = Class.forName("com.dalvebex.cube.antcrystal.api.CubeEngine");
            Method getInstanceMethod = crystalEngineClass.getDeclaredMethod("getInstance");
            Method initMethod = crystalEngineClass.getDeclaredMethod("init",
                    CubeEngineConfig.class, CubeInitConfig.class, Application.class);

            getInstanceMethod.setAccessible(true);
            initMethod.setAccessible(true);

            sInitFalconLock.lock();
            try {
                if (engine == null) {
                    // Passing null as the varargs array invokes the static getInstance with no
                    // arguments.
                    engine = (CubeEngine) getInstanceMethod.invoke(null, null);

                    initMethod.invoke(
                            engine, engineConfig, initConfig, getApplication());
                } else {
                    CKLogUtil.e("CubeService", "repeat engine initial invalid");
                }
                return engine;
            } finally {
                sInitFalconLock.unlock();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * isMpaasImplement chooses the mPaaS class and event handlers over the system ones. Missing
     * log or config handlers fall back to the CK singletons, and a missing image handler falls
     * back to a new CKImageHandler.
     */
    private CubeInitConfig initConfig(CubeEngineConfig engineConfig) {
        CubeInitConfig.Builder builder = new CubeInitConfig.Builder();

        builder.setLogHandler(engineConfig.getLogHandler() == null ? CKLogHandler.getInstance() : engineConfig.getLogHandler())
                .setClassLoaderHandler(engineConfig.isMpaasImplement() ? CKClassHandler.getInstance() : CKSystemClassHandler.getInstance())
                .setConfigHandler(engineConfig.getConfigHandler() == null ? CKConfigHandler.getInstance() : engineConfig.getConfigHandler())
                .setEventHandler(engineConfig.isMpaasImplement() ? CKEventHandler.getInstance() : CKSystemEventHandler.getInstance())
                .setRequestHandler(new CKHttpHandler())
                .setExceptionHandler(CKDefaultErrorHandler.getInstance());
        if (engineConfig != null
                && engineConfig.getImageHandler() != null) {
            builder.setImageLoaderHandler(engineConfig.getImageHandler());
        } else {
            builder.setImageLoaderHandler(new CKImageHandler());
        }
        return builder.build();
    }

    /**
     * destroy runs only when an engine exists, and the field is then cleared so initEngine can
     * build a new one. If destroy throws, the error is printed and the field keeps the old engine.
     */
    public void destroyEngine() {
        try {
            Class<?> crystalEngineClass = Class.forName("com.dalvebex.cube.antcrystal.api.CubeEngine");
            Method getInstanceMethod = crystalEngineClass.getDeclaredMethod("getInstance");
            Method destroyMethod = crystalEngineClass.getDeclaredMethod("destroy");

            getInstanceMethod.setAccessible(true);
            destroyMethod.setAccessible(true);

            sInitFalconLock.lock();
            try {
                if (engine != null) {
                    destroyMethod.invoke(engine);
                    engine = null;
                }
            } finally {
                sInitFalconLock.unlock();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * null until initEngine has run.
     */
    public Application getApplication() {
        return mApplication;
    }
}
