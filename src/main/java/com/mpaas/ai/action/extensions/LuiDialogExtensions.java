/*
 * JS module that exposes confirm and cancel to card scripts. Each method logs the extInfo it
 * receives and passes it to onLuiDialogItemClickListener when one is set; otherwise the call is
 * only logged. Neither method invokes the callback it receives.
 */
package com.mpaas.ai.action.extensions;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;
import com.mpaas.ai.expression.interaction.dialog.cube.CubeDialogBuilder;

public class LuiDialogExtensions extends CubeModule {

    public static final String TAG = "MA_LuiDialogExtensions";

    /**
     * When null, confirm and cancel only log.
     */
    protected CubeDialogBuilder.OnLuiCubeDialogItemClickListener onLuiDialogItemClickListener;// 回传消息给dialog框

    /**
     * These strings match the method names below, confirm and cancel.
     */
    public static String[] getMethods() {
        return new String[]{
                "confirm",
                "cancel",
        };
    }

    @JsMethod(uiThread = false)
    public void confirm(JSONObject extInfo, CubeJSCallback callback) {
        // A null extInfo throws here, before the listener is reached.
        Log.i(TAG, extInfo.toJSONString());

        if (onLuiDialogItemClickListener != null) {
            onLuiDialogItemClickListener.onConfirm(extInfo);
        }
    }

    @JsMethod(uiThread = false)
    public void cancel(JSONObject extInfo, CubeJSCallback callback) {
        Log.i(TAG, extInfo.toJSONString());

        if (onLuiDialogItemClickListener != null) {
            onLuiDialogItemClickListener.onCancel(extInfo);
        }
    }

}
