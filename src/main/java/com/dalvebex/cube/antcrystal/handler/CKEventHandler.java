/*
 * Turns the engine's custom tracking calls into AntEvent records. Each call builds one event with
 * a fixed event id, biz type "cubeengine" and logger level 2. It adds the engine version and the
 * caller's business name, sub name and message as extra params, then sends the event at once.
 * Nothing is buffered or kept between calls.
 */
package com.dalvebex.cube.antcrystal.handler;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.platform.handler.ICKEventListener;

import java.util.Map;

/**
 * 自定义埋点
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKEventHandler implements ICKEventListener {
    /**
     * 事件ID
     **/
    private static final String EVENT_ACTION_ID = "1010106";
    private static CKEventHandler sEventHandler = new CKEventHandler();

    /**
     * CKEventHandler 私有化
     */
    private CKEventHandler() {}

    /**
     * 创建单例
     * 
     * @return 实例
     */
    public static CKEventHandler getInstance() {
        return sEventHandler;
    }

    /**
     * 自定义埋点
     * 
     * @param bizName 业务名称
     * @param subName 子业务
     * @param message 事件描述
     * @param param1 事件参数
     */
    @Override
    public void event(String bizName, String subName, String message, Map<String, Object> param1) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(EVENT_ACTION_ID);
        builder.setBizType("cubeengine");
        // 日志级别
        builder.setLoggerLevel(2);
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("biz_name", bizName);
        builder.addExtParam("sub_name", subName);
        builder.addExtParam("message", message);
        // param1 is sent flattened through Map.toString, for example {a=1}, and is left out when
        // null. The other three values are added even when they are null.
        if (param1 != null) {
            builder.addExtParam("param1", param1.toString());
        }
        AntEvent event = builder.build();
        event.send();
    }
}
