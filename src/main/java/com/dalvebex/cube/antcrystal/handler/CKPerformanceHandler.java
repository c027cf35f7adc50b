/*
 * Reports every engine performance point as an AntEvent with a fixed event id, after first passing
 * it to an optional custom handler. Each event carries the version, point type, the performance's
 * text, its JSON context when present, and its time cost. The page's app tag and bundle url are
 * added when the page instance is still known. Unlike the Falcon handler there is no per-template
 * counting: one call sends one event.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;

/**
 * 引擎性能监控埋点
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKPerformanceHandler implements ICKPerformanceHandler {
    /**
     * 事件ID
     **/
    private static final String EVENT_ACTION_ID = "100717";
    private static CKPerformanceHandler sPerformanceHandler = new CKPerformanceHandler();
    /**
     * Optional and null by default. Each setCustomHandler call replaces it, and it runs before the
     * default event is built.
     */
    private ICKPerformanceHandler mCustomHandler = null;

    /**
     * CKPerformanceHandler 私有化
     */
    private CKPerformanceHandler() {

    }

    /**
     * 创建单例
     *
     * @return 实例
     */
    public static synchronized CKPerformanceHandler getInstance() {
        return sPerformanceHandler;
    }

    /**
     * 设置自定义埋点
     *
     * @param handler 自定义handler
     */
    public void setCustomHandler(ICKPerformanceHandler handler) {
        mCustomHandler = handler;
    }

    /**
     * 引擎性能监控上报
     * 
     * @param performanceType 记录点
     * @param performance 性能数据
     * @param reserves reserves
     */
    @Override
    public void commit(PerformanceType performanceType, CKPerformance performance, Map<String, String> reserves) {
        // 自定义埋点
        if (mCustomHandler != null) {
            // The custom handler's errors are caught and logged, so the default event is still
            // sent.
            try {
                mCustomHandler.commit(performanceType, performance, reserves);
            } catch (Throwable e) {
                AntCubeLog.e("埋点记录异常 " + performanceType);
            }
        }
        AntEvent.Builder builder = new AntEvent.Builder();
        // The context is serialized with fastjson. It is left out of the event when it is null or
        // serializes to an empty string.
        String contextString = (performance.getContext() != null) ? JSON.toJSONString(performance.getContext()) : "";
        builder.setEventID(EVENT_ACTION_ID);
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(2);
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("performance_type", String.valueOf(performanceType.getValue()));
        builder.addExtParam("message", performance.toString());
        if (!TextUtils.isEmpty(contextString)) {
            builder.addExtParam("context", contextString);
        }
        builder.addExtParam("cost_time", String.valueOf(performance.getTimeCost()));

        // App id and page url are added only when the page id is non-empty and the manager still
        // returns a page. Otherwise the event is sent without them.
        if (!TextUtils.isEmpty(performance.getPageInstanceId())) {
            CKPageInstance pageInstance =
                CKPageInstanceManger.getInstance().getPageInstance(performance.getPageInstanceId());
            if (pageInstance != null) {
                builder.addExtParam("appId", pageInstance.getExtraAppTag());
                builder.addExtParam("pageUrl", pageInstance.getBundleUrl());
                // Both localPerformanceRecord calls are wrapped so a throw cannot stop the send.
                // This page-level call runs only when a page is found; the one below runs for
                // every point.
                try {
                    localPerformanceRecord(pageInstance.getExtraAppTag(), pageInstance.getBundleUrl(), performanceType);
                } catch (Throwable throwable) {
                    AntCubeLog.e(throwable.getMessage(), throwable);
                }
                // An info line is also written through CKLogUtil with the app tag, url, point
                // type, time cost, last timestamp and context.
                CKLogUtil.i("performance print " + pageInstance.getExtraAppTag() + ", url "
                    + pageInstance.getBundleUrl() + ", performace " + performanceType + ", cost_time "
                    + performance.getTimeCost() + ", timestemp " + performance.getLastTimeMillion() + ", context "
                    + contextString);
            }
        }
        try {
            localPerformanceRecord(performanceType);
        } catch (Throwable throwable) {
            AntCubeLog.e(throwable.getMessage(), throwable);
        }
        // The event is built and sent even when the custom handler or a local record threw.
        AntEvent event = builder.build();
        event.send();
    }

    private void localPerformanceRecord(PerformanceType performanceType) {
    }

    private void localPerformanceRecord(String appId, String url, PerformanceType performanceType) {
    }

    public void onEngineStart() {
    }
}
