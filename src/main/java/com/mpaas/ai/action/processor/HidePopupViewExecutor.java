/*
 * Handles hiding a popup. handleAsync moves to the UI thread of the card's host activity and
 * dismisses the newest dialog still held by LuiDialogManager; handle just returns true. An
 * exception thrown while posting or while dismissing is reported through sendFail, and a finished
 * dismiss sends no reply.
 */
package com.mpaas.ai.action.processor;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.expression.interaction.dialog.LuiDialog;
import com.mpaas.ai.expression.interaction.dialog.LuiDialogManager;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HidePopupViewExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_HidePopupViewExecutor";

    public HidePopupViewExecutor(String apiName) {
        super(apiName);
    }

    @Override
    public Object handle(JSONObject extInfo, String actionType, CubeCard cubeCard) {
        return true;
    }

    @Override
    public void handleAsync(final JSONObject extInfo, final CubeJSCallback callback, String actionType, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + extInfo);

        try {
            // Assumes the bound view's context is an Activity; a failed cast or a null card or
            // view is caught below and reported as a failure.
            Activity curr = (Activity) cubeCard.getBindView().getContext();
            curr.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty dialog list leaves everything unchanged.
                        if (LuiDialogManager.getInstance().getDialogs().size() > 0) {
                            ArrayList<SoftReference<LuiDialog>> all = LuiDialogManager.getInstance().getDialogs();
                            // Walks from the end so the newest entry is tried first and skips null
                            // entries or cleared soft references; break stops after one dismissal.
                            // Example: for [A, B] with B cleared, B is skipped and A is dismissed.
                            for (int i = all.size() - 1; i >= 0; i--) {
                                LuiDialog dialog = all.get(i) != null ? all.get(i).get() : null;
                                if (dialog != null) {
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This runs later on the UI thread, so the outer catch cannot see these
                        // exceptions; each path reports its own.
                        sendFail(e.getMessage(), "22000000", callback);
                    }
                }
            });
        } catch (Exception e) {
            sendFail(e.getMessage(), "22000000", callback);
        }

    }
}
