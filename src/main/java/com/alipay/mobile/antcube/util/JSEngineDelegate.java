/*
 * Supplies the JS engine with host services through the Delegate callbacks: logging via CKLogUtil,
 * the application context, config values, the WebView core library path and its unpacking,
 * cross-process locks, and disk space figures. Each method looks up its service at call time. When
 * a service is absent, it returns null or the default, or reports an error. getInstance lazily
 * creates one shared instance under the class lock.
 */
package com.alipay.mobile.antcube.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.cube.antcrystal.handler.CKDefaultErrorHandler;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.LogData;
import com.alipay.mobile.nebula.process.ProcessLock;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.quinox.utils.DiskUtil;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.util.CKLogUtil;

@MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
public class JSEngineDelegate extends Delegate {
    public static String TAG = "JSEngineDelegate";

    private static JSEngineDelegate instance = null;

    public JSEngineDelegate() {

    }

    public static synchronized JSEngineDelegate getInstance() {
        if (instance == null) {
            instance = new JSEngineDelegate();

        }
        return instance;
    }

    /**
     * Structured LogData records are accepted and dropped.
     */
    @Override
    public void log(LogData logData) {

    }

    @Override
    public void d(String tag, String message) {
        CKLogUtil.d(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        CKLogUtil.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        CKLogUtil.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        CKLogUtil.e(tag, message, throwable);
    }

    @Override
    public Context getContext() {
        return H5Utils.getContext();
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        ConfigService configService = (ConfigService) H5Utils.findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            try {
                String value = configService.getConfigForAB(key, null);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            } catch (Exception e) {
                CKLogUtil.e(TAG, "getConfigForAB exception", e);
            }
        }
        return defaultValue;
    }

    @Override
    public String getWebViewCoreSoPath() {
        H5UCProvider provider = (H5UCProvider) H5Utils.getProvider(H5UCProvider.class.getName());
        if (provider == null) {
            return null;
        }
        return provider.getWebViewCoreSoPath();
    }

    @Override
    public void unzipWebViewCoreSo() {
        UcService ucService = H5ServiceUtils.getUcService();
        if (ucService != null) {
            AntCubeLog.i("UC Service Initializing...");
            ucService.init(true);
        } else {
            CKException exception = new CKException(CKErrorType.COMMON_EXCEPTION, "V8 unzip fail", "v8 unzip fail");
            CKDefaultErrorHandler.getInstance().error(exception);
        }
    }

    @Override
    public Object takeProcessLock(String lockName) {
        ProcessLock lock = new ProcessLock(lockName);
        lock.lock();
        return lock;
    }

    @Override
    public void releaseProcessLock(Object object) {
        ProcessLock lock = (ProcessLock) object;
        lock.unlock();
    }

    @Override
    public String getDiskInfo() {
        // Both DiskUtil figures are divided by 1,048,576 before being labelled MB.
        return "availableSpace:" + DiskUtil.getAppAvailableSpace() / (1024 * 1024) + "MB, totalSpace:" + DiskUtil
                .getTotalSpace() / (1024 * 1024) + "MB";
    }
}
