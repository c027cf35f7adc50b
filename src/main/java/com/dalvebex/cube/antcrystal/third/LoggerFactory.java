/*
 * Provides one process-wide MonitorLogger for business reports. getMonitorLogger returns a static
 * default whose mtBizReport ignores its arguments and only writes an error to the Android log.
 * Callers can therefore report without a null check, but this default records nothing.
 */
package com.dalvebex.cube.antcrystal.third;

import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class LoggerFactory {
    public static final String TAG = "LoggerFactory";
    private static MonitorLogger monitorLogger = new MonitorLogger() {
        @Override
        public void mtBizReport(String appId, String pageID, String buttonID, Map<String, String> arg) {
            Log.e(TAG, "BizReport is invalid.");
        }
    };

    public static MonitorLogger getMonitorLogger() {
        return monitorLogger;
    }

    @MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
    public interface MonitorLogger {
        void mtBizReport(String appId, String pageID, String buttonID, Map<String, String> arg);
    }
}
