/*
 * Shows the raw LUI DSL reply for a text query in a FrameLayout that holds one TextView. query
 * runs the blocking RpcHelper call on the urgent TaskScheduleService executor and posts the result
 * text back to the main thread through a Handler. Each constructor creates that handler and then
 * calls init to add the text view.
 */
package com.mpaas.ai.expression;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.ai.connection.rpc.RpcHelper;

import java.util.concurrent.Executor;

public class LuiViewImpl extends FrameLayout implements LuiView {

    private TextView textView;

    protected Handler mainHandler;

    public LuiViewImpl(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        init();
    }

    public LuiViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainHandler = new Handler(Looper.getMainLooper());
        init();
    }

    public LuiViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainHandler = new Handler(Looper.getMainLooper());
        init();
    }

    public LuiViewImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mainHandler = new Handler(Looper.getMainLooper());
        init();
    }

    @Override
    public ViewGroup getContentView() {
        return null;
    }

    public void query(String query) {
        Executor executor = getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Sends an empty user id.
                JSONObject jsonObject = RpcHelper.getLuiDsl(query, "");
                // Views may only be changed on the main thread, so the text is posted to the
                // main-looper Handler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply is shown as empty text.
                        textView.setText(jsonObject == null ? "" : jsonObject.toJSONString());
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getState() {
        return 0;
    }

    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initializers.
     */
    protected void init() {
        textView = new TextView(getContext());
        addView(textView);
    }

    /**
     * Same executor lookup as MaRpcRequestImpl; it is repeated on each query.
     */
    protected Executor getExecutor() {
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        return scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
    }

}
