/*
 * Shows a template-driven card inside a chat. requestCubeCard turns a CubeConfig and a JSON data
 * string into a CubeCardConfig, picks a placeholder, and passes the config to the requestCubeCard
 * overload that takes a CubeCardConfig. When loading completes, onCubeCardLoaded shows either the
 * rendered card or an error view, tells the render callback, and records render timing.
 * notifyClient then scrolls the chat by the card height and sets the chat to FINISH unless the
 * data has a conclusion key. The cubeCardConfig field is shared between the request and that
 * delayed callback.
 */
package com.mpaas.ai.expression.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CCardState;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.expression.widget.base.BaseCubeCard;
import com.mpaas.ai.kernel.stability.PerformanceHandler;

/**
 * 用于展示卡片的view
 */
public class LuiCardView extends BaseCubeCard {

    private static final String TAG = "MA_LuiCardView";
    private CubeCardConfig cubeCardConfig;//cubeCard配置项
    /**
     * Set after the first scroll, so one view scrolls the chat at most once even if it is loaded
     * again.
     */
    private boolean isScrolled = false;
    /**
     * Created lazily; the no-argument Handler binds to the calling thread's Looper, so
     * notifyClient must run on a thread that has one.
     */
    private Handler handler;

    public LuiCardView(Context context) {
        super(context);
    }

    public LuiCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuiCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LuiCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LuiCardView(Context context, IChatController iChatController) {
        super(context, iChatController);
    }

    @Override
    public void requestCubeCard(String data, CubeConfig cubeConfig, boolean isReload) {
        cubeCardConfig = new CubeCardConfig();
        // trim is called unconditionally, so a null template id throws a NullPointerException
        // here.
        cubeCardConfig.setTemplateId(cubeConfig.getTemplateId().trim());

        if (cubeConfig.getTemplateVer() != null)
            cubeCardConfig.setVersion(cubeConfig.getTemplateVer().trim());

        // Zero means not given, so the setter is skipped and the config keeps its own value.
        if (cubeConfig.getCubeWidth() != 0) {
            cubeCardConfig.setWidth(cubeConfig.getCubeWidth());
        }
        if (cubeConfig.getCubeHeight() != 0) {
            cubeCardConfig.setHeight(cubeConfig.getCubeHeight());
        }

        // Null or empty data leaves the config data unset; non-empty data must be JSON object
        // text, or parseObject throws.
        if (!TextUtils.isEmpty(data)) {
            cubeCardConfig.setData(JSONObject.parseObject(data));
        }

        // 全局级 默认的
        if (LuiCardInterfaceManager.getLuiCardPlaceholder() != null) {
            // Placeholders are applied in order global, top agent, then request, each overriding
            // the last, so the most specific non-null one wins; if all three are null the
            // inherited field keeps its previous value.
            luiCardPlaceholder = LuiCardInterfaceManager.getLuiCardPlaceholder();
        }
        // 会话级
        Agent mTopAgent = GlobalAgentPool.findTop();
        if (mTopAgent != null && mTopAgent.getLuiCardPlaceholder() != null) {
            luiCardPlaceholder = mTopAgent.getLuiCardPlaceholder();
        }
        // 接口级
        if (cubeConfig.getLuiCardPlaceholder() != null) {
            luiCardPlaceholder = cubeConfig.getLuiCardPlaceholder();
        }

        Log.i(TAG, "requestCubeCard:" + JSONObject.toJSONString(cubeCardConfig));
        requestCubeCard(cubeCardConfig);

    }

    @Override
    public void onCubeCardLoaded(CubeCard cubeCard, boolean success) {
        // Clears the placeholder or earlier content first, so after the addView below the view
        // holds exactly one child.
        removeAllViews();
        if (success) {
            addView(mCubeView);
            cubeCard.renderView(mCubeView);
            //通知加载卡片出现
            cubeCard.notifyState(CCardState.CCardStateAppear);
            notifyClient(cubeCard, 500);
            if (renderCallback != null) {
                renderCallback.onFinish();
            }
        } else {
            addView(getErrorView());
            // Passes the same cubeCard; notifyClient uses the error view's height only when
            // cubeCard is null.
            notifyClient(cubeCard,0);
            if (renderCallback != null) {
                renderCallback.onError();
            }
        }
        // Render time is stamped on both success and failure before the card_render_cost message
        // is sent.
        queryDiagnosisCubeBean.setRenderTime(System.currentTimeMillis());
        PerformanceHandler.getInstance().sendMessage("card_render_cost");
    }

    public void setChatController(IChatController iChatController) {
        this.iChatController = iChatController;
    }

    /**
     * 延迟滚动会话并在需要时结束会话状态
     *
     * @param delayMillis
     */
    private void notifyClient(CubeCard cubeCard, int delayMillis) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isScrolled) {
                    if (iChatController != null) {
                        // Scroll distance is the card's reported height, or the error view's
                        // height when there is no card object.
                        iChatController.scrollVerticallyBy(cubeCard == null?getErrorView().getHeight():cubeCard.getSize().height());
                        isScrolled = true;
                    }
                }
                // Reads cubeCardConfig when the runnable fires, so a newer request's config is the
                // one checked; a conclusion key keeps the chat from being set to FINISH here.
                if (iChatController != null && !cubeCardConfig.getData().containsKey("conclusion")) {
                    iChatController.setChatState(IChatController.ChatState.FINISH, null);
                }
            }
        }, delayMillis);
    }

    /**
     * 销毁卡片视图
     */
    public void destroy() {
        // When mCubeView is null nothing is removed, so an error view would stay attached.
        if (mCubeView != null){
            mCubeView.destroy();
            removeAllViews();
        }
    }

    /**
     * 卡片展示回调
     */
    public interface RenderCallback {
        /**
         * Called after the card is added, rendered and sent the appear state.
         */
        void onFinish();
        /**
         * Called after the error view replaces the content on a failed load.
         */
        void onError();
    }
}
