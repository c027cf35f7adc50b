/*
 * Reports Cube engine performance points as AntEvents under one event id. commit sends most points
 * at once, with the page's biz code, template id and JS support. Falcon PV points go to
 * commitCount instead, which counts them per template id in countMap and sends one aggregated log
 * every sConfigMaxCount hits. The bizCode field is shared state: setBizCode sets it, and
 * commitCount overwrites it with the latest page's biz code. PV logs and commit's fallback both
 * use whatever value was last stored.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引擎性能监控埋点
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKFalconPerformanceHandler implements ICKPerformanceHandler {
    /**
     * 事件ID
     **/
    private static final String EVENT_ACTION_ID = "100748";
    /**
     * 每n个页面，在打印一条PV log
     */
    private static int sConfigMaxCount = 15;
    /**
     * Holds the last biz code seen, from setBizCode or from a PV point's page. It is not cleared
     * when a later page has no biz code.
     */
    private String bizCode;
    /**
     * Per-template PV counters. putIfAbsent on this concurrent map lets commits for the same
     * template share one counter.
     */
    private ConcurrentHashMap<String, AtomicInteger> countMap = new ConcurrentHashMap<String, AtomicInteger>();

    static {
        // The threshold is read once when the class loads, defaulting to 15. initConfigInfo
        // repeats the same read, so a later value can replace it.
        sConfigMaxCount = CKConfigUtil.getIntConfig("falconPVMaxCount", 15);
    }

    /**
     * Reads the PV count again once the engine's config handler is in place.
     */
    public static void initConfigInfo() {
        sConfigMaxCount = CKConfigUtil.getIntConfig("falconPVMaxCount", 15);
    }

    /**
     * 引擎PV统计
     * 
     * @param performanceType 记录点
     * @param performance 性能数据
     */
    private void commitCount(PerformanceType performanceType, CKPerformance performance) {
        // A threshold of zero or below turns PV counting off entirely.
        if (sConfigMaxCount <= 0) {
            return;
        }
        String templateId = "";
        String supportJs = "unknown";

        if (!TextUtils.isEmpty(performance.getPageInstanceId())) {
            CKPageInstance pageInstance =
                CKPageInstanceManger.getInstance().getPageInstance(performance.getPageInstanceId());
            if (pageInstance != null) {
                if (!TextUtils.isEmpty(pageInstance.getBizCode())) {
                    bizCode = pageInstance.getBizCode();
                }
                templateId = pageInstance.getTemplateId();
                supportJs = pageInstance.isSupportJs() ? "true" : "false";
            }
        }
        // A point without a template id is not counted. That happens when there is no page id, the
        // page is unknown, or its template id is empty.
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        try {
            AtomicInteger count = countMap.get(templateId);
            // putIfAbsent returns null when this call inserted the counter, so the first hit for a
            // template is stored as 1 and is not checked against the threshold. If another thread
            // inserted first, its counter is returned and incremented below.
            if (count == null) {
                count = countMap.putIfAbsent(templateId, new AtomicInteger(1));
            }
            if (count != null) {
                // 增加计数
                int countValue = count.incrementAndGet();
                // With the default of 15, hits 2 to 14 only increment, and hit 15 resets the
                // counter to 0 and sends count 15; the next cycle then runs 1 to 15. A negative
                // time cost flushes the current count at once, because a non-negative counter is
                // above zero after incrementing.
                if (countValue >= sConfigMaxCount || (performance.getTimeCost() < 0 && countValue > 0)) {
                    // 发送打点，并给计数器清零
                    count.set(0);
                    sendFalconPVLog(performanceType, templateId, supportJs, countValue);
                }
            }
        } catch (Throwable e) {
            // Errors from counting or sending are logged and swallowed, so a PV point never throws
            // back into the engine.
            CKLogUtil.e("CKFalconPerformance", e);
        }
    }

    /**
     * 发送PV监控打点
     * 
     * @param performanceType 记录点
     * @param templateId 模板id
     * @param supportJs 是否支持js
     * @param countValue countValue
     */
    private void sendFalconPVLog(PerformanceType performanceType, String templateId, String supportJs,
                                 int countValue) {
        AntEvent.Builder builder = new AntEvent.Builder();
        // 事件埋点 id
        builder.setEventID(EVENT_ACTION_ID);
        // 日志类型
        builder.setBizType("cubeengine");
        // 日志级别
        builder.setLoggerLevel(1);
        // 以下参数为自定义参数，可自定义添加
        builder.addExtParam("version", CubeKit.getVersion());
        // Unlike commit's events, this one is logged at level 1, with a fixed message, an empty
        // context and cost_time "0". count tells how many hits this log stands for.
        builder.addExtParam("performance_type", String.valueOf(performanceType.getValue()));
        builder.addExtParam("message", "FalconPV_Android");
        builder.addExtParam("context", "");
        builder.addExtParam("cost_time", "0");
        // The biz code fills both biz_code and action, and the template id fills both template_id
        // and biz_name.
        builder.addExtParam("biz_code", bizCode);
        builder.addExtParam("action", bizCode);
        builder.addExtParam("template_id", templateId);
        builder.addExtParam("biz_name", templateId);
        builder.addExtParam("support_js", supportJs);
        builder.addExtParam("count", String.valueOf(countValue));
        AntEvent event = builder.build();
        event.send();
    }

    /**
     * 设置业务编码
     * 
     * @param code 业务编码
     */
    public void setBizCode(String code) {
        bizCode = code;
    }

    /**
     * 获取业务编码
     */
    public String getBizCode() {
        return bizCode;
    }

    /**
     * 引擎性能监控
     * 
     * @param performanceType 记录点
     * @param performance 性能数据
     * @param reserves reserves
     */
    @Override
    public void commit(PerformanceType performanceType, CKPerformance performance, Map<String, String> reserves) {
        // Types are compared by getValue. Any type carrying the Falcon PV value takes the counting
        // path and sends nothing else here.
        if (performanceType.getValue() == PerformanceType.CKAnalyzerFalconPV.getValue()) {
            commitCount(performanceType, performance);
            return;
        }

        AntEvent.Builder builder = new AntEvent.Builder();
        // The context is serialized with fastjson and added only when the result is non-empty.
        String contextString = (performance.getContext() != null) ? JSON.toJSONString(performance.getContext()) : "";

        // 事件埋点 id
        builder.setEventID(EVENT_ACTION_ID);
        // 日志类型
        builder.setBizType("cubeengine");
        // 日志级别
        builder.setLoggerLevel(2);
        // 以下参数为自定义参数，可自定义添加
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("performance_type", String.valueOf(performanceType.getValue()));
        builder.addExtParam("message", performance.toString());
        if (!TextUtils.isEmpty(contextString)) {
            builder.addExtParam("context", contextString);
        }
        builder.addExtParam("cost_time", String.valueOf(performance.getTimeCost()));
        // This local shadows the field. It falls back to "unknown", and a page's non-empty biz
        // code replaces it. Unlike commitCount, this method never writes back to the field.
        String bizCode = getBizCode();
        bizCode = TextUtils.isEmpty(bizCode) ? "unknown" : bizCode;

        // Template id and JS support stay "unknown" when no page is found for the point.
        String templateId = "unknown";
        String supportJs = "unknown";
        if (!TextUtils.isEmpty(performance.getPageInstanceId())) {
            CKPageInstance pageInstance =
                CKPageInstanceManger.getInstance().getPageInstance(performance.getPageInstanceId());
            if (pageInstance != null) {
                if (!TextUtils.isEmpty(pageInstance.getBizCode())) {
                    bizCode = pageInstance.getBizCode();
                }
                if (!TextUtils.isEmpty(pageInstance.getTemplateId())) {
                    templateId = pageInstance.getTemplateId();
                }
                supportJs = pageInstance.isSupportJs() ? "true" : "false";
            }
        }
        builder.addExtParam("biz_code", bizCode);
        builder.addExtParam("template_id", templateId);
        builder.addExtParam("support_js", supportJs);

        AntEvent event = builder.build();
        event.send();
    }
}
