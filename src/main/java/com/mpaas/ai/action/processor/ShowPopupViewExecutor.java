/*
 * Serves a Cube JS API call that shows a popup dialog built from a card template. The request JSON
 * is parsed into a DialogBean and checked for template data and template id. If mutex is set,
 * every dialog registered with LuiDialogManager is closed first. The dialog is then built and
 * shown on the Activity's UI thread. It is registered with the manager as a soft reference and
 * removed again when it is dismissed. Every failure, before or after the hop to the UI thread, is
 * reported through sendFail with code "22000000".
 */
package com.mpaas.ai.action.processor;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.expression.interaction.dialog.LuiDialog;
import com.mpaas.ai.expression.interaction.dialog.LuiDialogManager;
import com.mpaas.ai.expression.interaction.dialog.bean.DialogBean;
import com.mpaas.ai.expression.interaction.dialog.cube.CubeDialogBuilder;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

import java.lang.ref.SoftReference;

public class ShowPopupViewExecutor extends BaseExecutor  implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_ShowPopupViewExecutor";

    public ShowPopupViewExecutor(String functionId) {
        super(functionId);
    }

    @Override
    public Object handle(JSONObject jsonObject, String api, CubeCard cubeCard) {
        MALogger.i(TAG, "handle:");
        // The sync path passes a null callback. It returns true as soon as the work has been
        // posted, so the result does not tell whether the dialog was actually shown.
        showDialog(jsonObject, null, cubeCard);
        return true;
    }

    @Override
    public void handleAsync(JSONObject jsonObject, CubeJSCallback cubeJSCallback, String api, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + jsonObject);
        showDialog(jsonObject, cubeJSCallback, cubeCard);
    }

    /**
     * 核心方法，根据返回的{@link DialogBean}，展示
     *
     * @param jsonObject     请求参数
     * @param cubeJSCallback 回调
     */
    private void showDialog(JSONObject jsonObject, CubeJSCallback cubeJSCallback, CubeCard cubeCard) {
        // Catches parse errors and a failed Activity cast that happen on the calling thread.
        try {
            //解析dialogBean
            DialogBean dialogBean = JSONObject.parseObject(jsonObject.toJSONString(), DialogBean.class);
            //如果dialogBean为空，回调错误
            if (null == dialogBean) {
                sendFail("params is null", "22000000", cubeJSCallback);
                return;
            }
            // isParamsNull returns "" when both fields are present, so any length over 2 means a
            // missing field. For example, "TemplateId is null" has length 18 and is sent as the
            // failure message.
            String s = isParamsNull(dialogBean);
            if (s.length() > 2) {
                sendFail(s, "22000000", cubeJSCallback);
                return;
            }
            //如果mutex参数，关闭所有Dialog
            if (dialogBean.getStartParam().isMutex()) {
                // Runs on the calling thread before the new dialog is posted, so earlier dialogs
                // are removed before this one is registered.
                LuiDialogManager.getInstance().removeAll();
            }
            // The card's bound view must have an Activity as its context. Any other context throws
            // a ClassCastException, which the outer catch reports.
            Activity activity = (Activity) cubeCard.getBindView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This Runnable runs after showDialog has returned, so the outer catch cannot
                    // see its exceptions; this catch reports them instead.
                    try {
                        //构建弹窗

                        LuiDialog build =
                                                                        new CubeDialogBuilder()
                                                      .setTemplateId(dialogBean.getTemplateId())
                                                                        .setStyleBean(dialogBean.getStartParam())
                                                                        .setTemplateVersion(dialogBean.getTemplateVersion())
                                                                        .setData(dialogBean.getTemplateData())
                                                                        .create(activity);

                                                // The same reference object is passed to addDialog
                                                // and removeDialog, so the dismiss listener removes
                                                // exactly this entry.
                                                final SoftReference<LuiDialog> dialogSoftReference = new SoftReference<>(build);
                        //显示弹窗
                        dialogSoftReference.get().show();
                        dialogSoftReference.get().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                MALogger.i(TAG, "liuDialog dismiss");
                                LuiDialogManager.getInstance().removeDialog(dialogSoftReference);
                            }
                        });

                        // Registration comes after show(), so a dialog whose build or show throws
                        // is never added to the manager.
                        LuiDialogManager.getInstance().addDialog(dialogSoftReference);
                    } catch (Exception e) {
                        sendFail(e.getMessage(), "22000000", cubeJSCallback);
                    }
                }
            });
        } catch (Exception e) {
            sendFail(e.getMessage(), "22000000", cubeJSCallback);
        }
    }

    /**
     * Checks template data before template id, so when both are missing only "TemplateData is
     * null" is returned. It returns "" when nothing is missing.
     */
    private String isParamsNull(DialogBean dialogBean) {
        if (dialogBean.getTemplateData() == null) {
            return "TemplateData is null";
        } else if (dialogBean.getTemplateId() == null) {
            return "TemplateId is null";
        } else {
            return "";
        }
    }
}
