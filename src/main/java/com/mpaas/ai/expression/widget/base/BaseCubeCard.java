/*
 * Base Android layout that hosts one Cube card. requestCubeCard swaps in a loading view and asks
 * the shared Cube engine to build the card. The engine's callback goes through renderCubeCard,
 * which stores the card, fills the per-request diagnosis bean and hands the outcome to the
 * subclass's onCubeCardLoaded on the UI thread. The bean is then attached to the current query
 * diagnosis, if there is one, and written out as JSON. Subclasses supply onCubeCardLoaded and the
 * interface's other requestCubeCard overload, and may set luiCardPlaceholder to replace the
 * built-in loading and error views.
 */
package com.mpaas.ai.expression.widget.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.CubeService;
import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeView;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.expression.widget.LuiCardView;
import com.mpaas.ai.kernel.diagnosis.QueryDiagnosisManager;
import com.mpaas.ai.kernel.diagnosis.QueryDiagnosisUtils;
import com.mpaas.ai.kernel.diagnosis.bean.QueryDiagnosisCubeBean;
import com.mpaas.ai.kernel.stability.PerformanceHandler;
import com.mpaas.mas.adapter.api.MPLogger;

public abstract class BaseCubeCard extends LinearLayout implements IBaseCubeCard {

    private static final String            TAG  = "MA_BaseCubeCard";

    protected CubeCard                     cubeCard;
    /**
     * The constructors accept any Context, but renderCubeCard casts it to Activity to reach
     * runOnUiThread, so a card that loads needs an Activity here.
     */
    protected Context mActivity;
    /**
     * One bean per request, replaced at the start of each request. Each load fills its fields
     * before it is recorded and serialized.
     */
    protected QueryDiagnosisCubeBean       queryDiagnosisCubeBean = new QueryDiagnosisCubeBean();
    /**
     * Only stored here, by setRenderCallback, for subclasses to read.
     */
    protected LuiCardView.RenderCallback renderCallback;
    /**
     * Every constructor creates this view from the shared Cube engine, using the given context.
     */
    protected CubeView                     mCubeView;
    protected IChatController              iChatController;
    /**
     * When a subclass sets this, getLoadingView and getErrorView delegate to it instead of
     * building a plain TextView.
     */
    protected LuiCardPlaceholder luiCardPlaceholder;

    public BaseCubeCard(Context context) {
        super(context);
        mActivity = context;
        mCubeView = CubeService.instance().getEngine().createView(mActivity);
    }

    public BaseCubeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        this.mCubeView = CubeService.instance().getEngine().createView(mActivity);
    }

    public BaseCubeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        this.mCubeView = CubeService.instance().getEngine().createView(mActivity);
    }

    public BaseCubeCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mActivity = context;
        this.mCubeView = CubeService.instance().getEngine().createView(mActivity);
    }

    /**
     * The only constructor that also keeps a chat controller; with the others, iChatController
     * stays null.
     */
    public BaseCubeCard(Context mActivity, IChatController iChatController) {
        super(mActivity);
        this.mActivity = mActivity;
        this.iChatController = iChatController;
        this.mCubeView = CubeService.instance().getEngine().createView(mActivity);
    }

    /**
     * Order matters: the old content is cleared and the loading view shown before the engine call.
     * A fresh bean is created and stamped so that this request's create time is not mixed with an
     * earlier one. The result arrives later through the callback, which only forwards to
     * renderCubeCard.
     */
    public void requestCubeCard(CubeCardConfig cubeCardConfig) {
        removeAllViews();
        addView(getLoadingView());
        queryDiagnosisCubeBean = new QueryDiagnosisCubeBean();
        queryDiagnosisCubeBean.setCreateTime(System.currentTimeMillis());
        CubeService.instance().getEngine().createCard(cubeCardConfig, new CCardCallback() {
            @Override
            public void onLoaded(CubeCard cubeCard, CCardType cCardType, CubeCardConfig cubeCardConfig, CubeCardResultCode cubeCardResultCode) {
                renderCubeCard(cubeCard, cCardType, cubeCardConfig, cubeCardResultCode);
            }
        });

    }

    /**
     * 对卡片进行渲染
     */
    private void renderCubeCard(final CubeCard cubeCard, CCardType cCardType, CubeCardConfig cubeCardConfig, CubeCardResultCode cubeCardResultCode) {
        // Stored before the UI post, whatever the result code, so getCubeCard and callJsFunction
        // see the card from the moment the callback runs.
        BaseCubeCard.this.cubeCard = cubeCard;
        queryDiagnosisCubeBean.setTemplateId(cubeCardConfig.getTemplateId());
        queryDiagnosisCubeBean.setTemplateVer(cubeCardConfig.getVersion());
        // The template data is serialized to a string here, so the bean holds a snapshot rather
        // than the config object itself.
        queryDiagnosisCubeBean.setTemplateData(cubeCardConfig.getData().toJSONString());
        if (cubeCardResultCode == CubeCardResultCode.CubeCardResultSucc) {
            ((Activity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCubeCardLoaded(cubeCard, true);
                }
            });
            queryDiagnosisCubeBean.setCode(cubeCardResultCode);
            MPLogger.info(TAG, "succ " + cubeCardConfig.getTemplateId() + " style " +cCardType);
        } else {
            ((Activity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCubeCardLoaded(cubeCard, false);
                }
            });
            MPLogger.info(TAG, "fail " + cubeCardConfig.getTemplateId() + " style " + cCardType + " error " + cubeCardResultCode);
            queryDiagnosisCubeBean.setCode(cubeCardResultCode);
            // Only the failure branch reports a performance event; both branches record the result
            // code.
            PerformanceHandler.getInstance().sendMessage("card_create_error");
        }
        // The bean joins the current query's diagnosis only when one exists, but it is serialized
        // and passed to setDiagnosis either way.
        if(QueryDiagnosisManager.getQueryDiagnosisBean()!=null){
            QueryDiagnosisManager.getQueryDiagnosisBean().addCards(queryDiagnosisCubeBean);
        }
        QueryDiagnosisUtils.getInstance().setDiagnosis(mActivity, JSONObject.toJSONString(queryDiagnosisCubeBean));
    }


    public void setRenderCallback(LuiCardView.RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public CubeCard getCubeCard() {
        return cubeCard;
    }

    public void setCubeCard(CubeCard cubeCard) {
        this.cubeCard = cubeCard;
    }

    /**
     * With no placeholder, the loading view is a wrap-content TextView at text size 20, which
     * setTextSize(float) treats as scaled pixels. With a placeholder, the placeholder builds the
     * view from an empty JSONObject and this context.
     */
    protected View getLoadingView(){
        if(luiCardPlaceholder!=null){
           return  luiCardPlaceholder.getLoadingView(new JSONObject(), mActivity);
        }else {
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(mActivity);
            textView.setText("加载中...");
            textView.setTextSize(20f);
            textView.setLayoutParams(layoutParams);
            return textView;
        }

    }

    /**
     * Does nothing until a card has been loaded or set, so calls made before the engine callback
     * are dropped.
     */
    public void callJsFunction(String name, Object... args) {
        if (cubeCard != null) {
            cubeCard.callJsFunction(name, args);
        }
    }

    /**
     * Mirrors getLoadingView but returns the failure text instead; the caller decides where to add
     * it.
     */
    protected View getErrorView(){
        if(luiCardPlaceholder!=null){
            return luiCardPlaceholder.getErrorView(new JSONObject(), mActivity);
        }else {
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(mActivity);
            textView.setText("卡片加载失败");
            textView.setTextSize(20f);
            textView.setLayoutParams(layoutParams);
            return textView;
        }
    }
}
