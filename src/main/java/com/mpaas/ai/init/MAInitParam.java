/*
 * Holds the host's AI component settings as a fluent builder, which MAInitServiceImpl finds under
 * the NAME key during startup. Four setters store into instance fields, and Lombok's @Getter
 * generates getters for those fields. The markdown, performance-listener and dialog-style setters
 * instead write straight into global singletons, so they take effect as soon as they are called,
 * even if this object is never passed on. Each setter returns this so calls can be chained.
 */
package com.mpaas.ai.init;

import com.mpaas.ai.connection.IConnectionController;
import com.mpaas.ai.expression.interaction.dialog.DialogStyleManager;
import com.mpaas.ai.expression.widget.CardDataInjectHandler;
import com.mpaas.ai.expression.widget.base.LuiCardPlaceholder;
import com.mpaas.ai.kernel.stability.OnPerformanceCallback;
import com.mpaas.ai.kernel.stability.PerformanceHandler;
import com.mpaas.core.ComponentInitParam;
import com.mpaas.markdown.adapter.setting.MarkDownBaseSetting;
import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;

import lombok.Getter;

/**
 * mPaas AI 初始化配置参数
 */
@Getter
public class MAInitParam extends ComponentInitParam {

    /**
     * 名称
     */
    public static final String NAME = "MA_LUI";
    /**
     * Null by default; in that case MAInitServiceImpl rethrows a failed controller init and skips
     * the onInit call.
     */
    private MAInitCallback initCallback = null;
    /**
     * Null by default, in which case MAInitServiceImpl falls back to a GrpcConnectionController.
     */
    private IConnectionController connectionController = null;
    private LuiCardPlaceholder luiCardPlaceholder = null;
    /**
     * Left null unless set; startup passes it to LuiCardInterfaceManager as it is.
     */
    private CardDataInjectHandler cardDataInjectHandler;

    /**
     * 设置卡片数据注入handler
     *
     * @param cardDataInjectHandler 卡片数据注入handler
     * @return 初始化配置参数
     */
    public MAInitParam setCardDataInjectHandler(CardDataInjectHandler cardDataInjectHandler) {
        this.cardDataInjectHandler = cardDataInjectHandler;
        return this;
    }

    /**
     * 设置lui卡片默认信息
     *
     * @param luiCardPlaceholder 默认信息
     * @return 初始化配置参数
     */
    public MAInitParam setLuiCardPlaceholder(LuiCardPlaceholder luiCardPlaceholder) {
        this.luiCardPlaceholder = luiCardPlaceholder;
        return this;
    }

    /**
     * 默认的配置
     *
     * @return 默认配置
     */
    public static MAInitParam getDefault() {
        // A bare instance with every field null, used when the host registered no MAInitParam.
        return new MAInitParam();
    }

    /**
     * 设置初始化回调
     *
     * @param initCallback 初始化回调
     * @return 初始化配置参数
     */
    public MAInitParam setInitCallback(MAInitCallback initCallback) {
        this.initCallback = initCallback;
        return this;
    }

    /**
     * 设置连接管理器
     *
     * @param connectionController 连接管理器
     * @return 初始化配置参数
     */
    public MAInitParam setConnectionController(IConnectionController connectionController) {
        this.connectionController = connectionController;
        return this;
    }

    /**
     * 设置markdown样式
     *
     * @param settings markdown配置
     */
    public <T extends MarkDownBaseSetting> MAInitParam setMarkdownSetting(T[] settings) {
        MarkdownSettingManager.getInstance().setSetting(settings);
        return this;
    }
    /*
     * 添加卡片性能监听
     */
    public MAInitParam setPerformanceListener(OnPerformanceCallback onPerformanceCallback){
        PerformanceHandler.getInstance().setOnPerformanceCallback(onPerformanceCallback);
        return this;
    }
    /*
     *设置样式
     *@param style 样式类型
     */
    public MAInitParam setDialogStyle(int style){
        DialogStyleManager.getInstance().setStyle(style);
        return this;
    }
    /*
     * 获取当前样式类型
     */
    public int getDialogStyle(){
        // Reads DialogStyleManager rather than a field of this object.
        return DialogStyleManager.getInstance().getStyle();
    }
    @Override
    public String getName() {
        // The same key that MAInitServiceImpl.onCreate uses to look this object up.
        return NAME;
    }

    /**
     * 初始化回调
     */
    public interface MAInitCallback {
        /** 初始化中调用 */
        void onInit();

        /** 初始化异常调用 */
        void onError(Exception e);
    }
}
