/*
 * Starts the AI component when the host's initialization runs onCreate. It takes the developer's
 * MAInitParam from the global MPInitParam, or a default, and picks the connection controller. It
 * then passes the card placeholder and data inject handler to LuiCardInterfaceManager, installs
 * the controller in ConnectionManager and initializes it. Only after that succeeds does it
 * register the section-info creators for each view type and the APIs that Cube cards can call, and
 * finally report onInit. A failed controller init ends startup early, so none of those
 * registrations happen.
 */
package com.mpaas.ai.init;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.ai.action.processor.GetDynamicCardContextExecutor;
import com.mpaas.ai.action.processor.HidePopupViewExecutor;
import com.mpaas.ai.action.processor.QueryActionSupportExecutor;
import com.mpaas.ai.action.processor.RemoveMessageExecutor;
import com.mpaas.ai.action.processor.ScrollToBottomExecutor;
import com.mpaas.ai.action.processor.SendUserMessageExecutor;
import com.mpaas.ai.action.processor.ShowPopupViewExecutor;
import com.mpaas.ai.action.processor.StopContentGenExecutor;
import com.mpaas.ai.action.processor.StreamFinishExecutor;
import com.mpaas.ai.connection.ConnectionManager;
import com.mpaas.ai.connection.IConnectionController;
import com.mpaas.ai.connection.grpc.GrpcConnectionController;
import com.mpaas.ai.expression.widget.LuiCardInterfaceManager;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.ai.kernel.model.BubbleSectionInfo;
import com.mpaas.ai.kernel.model.CubeSectionInfo;
import com.mpaas.ai.kernel.model.DeepThinkingSectionInfo;
import com.mpaas.ai.kernel.model.ErrorSectionInfo;
import com.mpaas.ai.kernel.model.InterceptSectionInfo;
import com.mpaas.ai.kernel.model.QuerySectionInfo;
import com.mpaas.ai.kernel.model.SectionInfoFactory;
import com.mpaas.ai.kernel.model.SugSectionInfo;
import com.mpaas.ai.kernel.model.TaskSectionInfo;
import com.mpaas.ai.kernel.model.TextSectionInfo;
import com.mpaas.ai.kernel.model.ThinkingPlanSectionInfo;
import com.mpaas.ai.kernel.model.ThinkingSectionInfo;
import com.mpaas.ai.kernel.model.ViewType;
import com.mpaas.ai.kernel.model.WelcomeSectionInfo;
import com.mpaas.ai.kernel.model.WithDrawalSectionInfo;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInit;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

/**
 * mAssistant的init入口
 */
public class MAInitServiceImpl extends MAInitService {

    public static final String TAG = "MA_Init";

    @Override
    public void onCreate(Bundle bundle) {
        // Set first, so the log lines below go through the trace logger.
        MALogger.set(LoggerFactory.getTraceLogger());
        MALogger.i(TAG, "init start");

        // Holds the start timestamp for now and becomes a duration after the controller init, so
        // the logged cost leaves out the registrations that follow.
        long timeCost = System.currentTimeMillis();

        // 此参数中包含开发者所配置的信息
        MPInitParam mpInitParam = MPInit.getMPInitParam();
        if (mpInitParam == null) {
            // When none was set, a fresh MPInitParam is obtained so the lookup below has an object
            // to query.
            mpInitParam = MPInitParam.obtain();
        }
        MAInitParam maInitParam = (MAInitParam) mpInitParam.getComponentInitParam(MAInitParam.NAME);
        // 若为null，获取默认配置
        if (maInitParam == null) {
            maInitParam = MAInitParam.getDefault();
        }

        // 获取开发者配置项
        IConnectionController controller = maInitParam.getConnectionController();
        // 未配置时默认使用 GrpcConnectionController
        if (controller == null) {
            controller = new GrpcConnectionController();
        }

        // 卡片自定义数据注入
        MALogger.i(TAG, "getLuiCardPlaceholder: " + maInitParam.getLuiCardPlaceholder());
        // Both values are forwarded as they are, null included; neither gets a default here.
        LuiCardInterfaceManager.setLuiCardPlaceholder(maInitParam.getLuiCardPlaceholder());
        LuiCardInterfaceManager.setCardDataInjectHandler(maInitParam.getCardDataInjectHandler());

        MALogger.i(TAG, "IConnectionController: " + controller);
        // The controller is installed before its onInit runs, so it stays in ConnectionManager
        // even if that init throws below.
        ConnectionManager.setConnectionController(controller);

        // The host's callback hears of a failed controller init; without one, it is thrown as before.
        MAInitParam.MAInitCallback initCallback = maInitParam.getInitCallback();
        try {
            // Only RuntimeException is caught; anything else thrown here propagates out of
            // onCreate unchanged.
            controller.onInit(new JSONObject());
        } catch (RuntimeException e) {
            if (initCallback == null) {
                throw e;
            }
            initCallback.onError(e);
            // Returning here skips the cost log, both registrations and onInit, so for this run
            // the host sees onError and never onInit.
            return;
        }

        timeCost = System.currentTimeMillis() - timeCost;
        MALogger.i(TAG, "init end, cost: " + timeCost);

        // Registrations run after the controller init succeeds and before onInit, so the host's
        // callback finds the section creators and card APIs already in place.
        registerSectionInfo();
        registerCubeModule();
        if (initCallback != null) {
            initCallback.onInit();
        }
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }

    /**
     * Maps 14 view-type constants to the creators SectionInfoFactory uses; the top and bottom
     * bubble types each get their own BubbleSectionInfo creator instance.
     */
    private void registerSectionInfo() {
        SectionInfoFactory.register(ViewType.TEXT_QUERY_INT, new QuerySectionInfo.creator());
        SectionInfoFactory.register(ViewType.TEXT_RESP_INT, new TextSectionInfo.creator());
        SectionInfoFactory.register(ViewType.CUBE_RESP_INT, new CubeSectionInfo.creator());
        SectionInfoFactory.register(ViewType.WELCOME_INT, new WelcomeSectionInfo.creator());
        SectionInfoFactory.register(ViewType.LOADING_INT, new ThinkingSectionInfo.creator());
        SectionInfoFactory.register(ViewType.BUBBLE_TOP_INT, new BubbleSectionInfo.creator());
        SectionInfoFactory.register(ViewType.BUBBLE_BOTTOM_INT, new BubbleSectionInfo.creator());
        SectionInfoFactory.register(ViewType.SUG_INT, new SugSectionInfo.creator());
        SectionInfoFactory.register(ViewType.THINKING_PLAN_INT, new ThinkingPlanSectionInfo.creator());
        SectionInfoFactory.register(ViewType.INTERCEPT_INT, new InterceptSectionInfo.creator());
        SectionInfoFactory.register(ViewType.WITHDRAWAL_INT, new WithDrawalSectionInfo.creator());
        SectionInfoFactory.register(ViewType.ERROR_INT, new ErrorSectionInfo.creator());
        SectionInfoFactory.register(ViewType.TASK_INT, new TaskSectionInfo.creator());
        SectionInfoFactory.register(ViewType.DEEP_THINKING_INT, new DeepThinkingSectionInfo.creator());
    }

    /**
     * Registers nine executors under API names. Each executor receives the same string it is
     * registered under, so renaming an API means changing both strings.
     */
    private void registerCubeModule() {
        MPCubeApiRegistry.getInstance().registerApi("sendUserMessage", new SendUserMessageExecutor("sendUserMessage"));
        MPCubeApiRegistry.getInstance().registerApi("getDynamicCardContext", new GetDynamicCardContextExecutor("getDynamicCardContext"));
        MPCubeApiRegistry.getInstance().registerApi("hidePopupView", new HidePopupViewExecutor("hidePopupView"));
        MPCubeApiRegistry.getInstance().registerApi("queryActionSupport", new QueryActionSupportExecutor("queryActionSupport"));
        MPCubeApiRegistry.getInstance().registerApi("removeMessage", new RemoveMessageExecutor("removeMessage"));
        MPCubeApiRegistry.getInstance().registerApi("scrollToBottom", new ScrollToBottomExecutor("scrollToBottom"));
        MPCubeApiRegistry.getInstance().registerApi("showPopupView", new ShowPopupViewExecutor("showPopupView"));
        MPCubeApiRegistry.getInstance().registerApi("stopContentGen", new StopContentGenExecutor("stopContentGen"));
        MPCubeApiRegistry.getInstance().registerApi("streamingFinish", new StreamFinishExecutor("streamingFinish"));
    }
}
