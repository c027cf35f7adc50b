/*
 * Shows a bottom-anchored, full-width dialog that renders a cube card from the builder's template
 * id, optional version and data string. It follows the same steps as CubeDialog: configure the
 * window, inflate the layout, build a CubeConfig, add a LuiCardView to the container and apply the
 * style bean's touch-outside setting once rendering finishes. It differs in gravity, background
 * drawable, layout resource and card width.
 */
package com.mpaas.ai.expression.interaction.dialog.cube;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.mpaas.ai.api.ResourceIds;
import com.mpaas.ai.expression.interaction.dialog.DialogStyleManager;
import com.mpaas.ai.expression.interaction.dialog.LuiDialog;
import com.mpaas.ai.expression.widget.CubeConfig;
import com.mpaas.ai.expression.widget.LuiCardView;
import com.mpaas.ai.expression.widget.MaLinearLayout;

public class CubeHalfDialog extends AlertDialog implements LuiDialog{

    private CubeDialogBuilder builder;

    private CubeConfig cubeConfig;

    private Activity activity;

    public CubeHalfDialog(Activity context, CubeDialogBuilder builder) {

        super(context, DialogStyleManager.getInstance().getStyle());
        this.activity = context;
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 设置 dialog 背景
        Window window = getWindow();
        window.getDecorView().setPadding(0 , 0 ,0 , 0);
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the window span the
        // screen width and rise from the bottom edge only as tall as the card.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setBackgroundResource(ResourceIds.drawable.mp_lui_half_dialog_bg);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //调用父类的方法
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.mp_lui_cube_half_dialog);
        // Clearing FLAG_ALT_FOCUSABLE_IM, which AlertDialog sets when its own content has no text
        // input, lets the soft keyboard serve inputs inside the card.
        getWindow().
                clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final LuiCardView cardView = new LuiCardView(activity);
        MaLinearLayout linearLayout = (MaLinearLayout) findViewById(ResourceIds.id.mp_lui_fl_cube);

        cubeConfig = new CubeConfig();
        cubeConfig.setCubeWidth(getCubeWidth(builder.getStyleBean().getLayoutStyle()));
        cubeConfig.setTemplateId(builder.getTemplateId());
        if(!TextUtils.isEmpty(builder.getTemplateVersion())){
            cubeConfig.setTemplateVer(builder.getTemplateVersion());
        }
        cardView.requestCubeCard(builder.getData(), cubeConfig, true);
        cardView.setRenderCallback(new LuiCardView.RenderCallback() {
            @Override
            public void onFinish() {
                setCanceledOnTouchOutside();
            }

            @Override
            public void onError() {

            }
        });
        linearLayout.addView(cardView);
    }

    /**
     * Returns the full portrait screen width whatever layout style is passed, matching the
     * MATCH_PARENT window width; 1080 px stays 1080.
     */
    private int getCubeWidth(String layoutStyle) {
        return MFSystemInfo.getPortraitScreenWidth();
    }

    /**
     * Text "false" gives false, any other non-empty text such as "no" or "False" gives true, and
     * null or empty leaves the setting untouched.
     */
    private void setCanceledOnTouchOutside() {
        if (!TextUtils.isEmpty(builder.getStyleBean().getCanceledOnTouchOutside())) {
            if (builder.getStyleBean().getCanceledOnTouchOutside().equals("false")) {
                setCanceledOnTouchOutside(false);
            } else {
                setCanceledOnTouchOutside(true);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public CubeConfig getDialogCubeConfig() {
        return cubeConfig;
    }
}
