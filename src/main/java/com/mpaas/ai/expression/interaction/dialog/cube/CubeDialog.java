/*
 * Shows a centered dialog, wrap-content in both directions, that renders a cube card from the
 * builder's template id, optional version and data string. onCreate configures the window,
 * inflates the layout, builds a CubeConfig at 85% of the portrait screen width and adds a
 * LuiCardView to the layout's container. The touch-outside cancel setting from the style bean is
 * applied only after the card reports a finished render.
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

public class CubeDialog extends AlertDialog implements LuiDialog {

    private CubeDialogBuilder builder;

    private CubeConfig cubeConfig;

    private Activity activity;

    public CubeDialog(Activity context, CubeDialogBuilder builder) {
        // The theme id comes from the shared DialogStyleManager at construction time.
        super(context, DialogStyleManager.getInstance().getStyle());
        this.activity = context;
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置 dialog 背景
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setBackgroundResource(ResourceIds.drawable.mp_lui_dialog_bg);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //调用父类的方法
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.mp_lui_cube_dialog);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text input; clearing
        // it lets the soft keyboard appear for inputs inside the rendered card.
        getWindow().
                clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final LuiCardView cardView = new LuiCardView(activity);
        MaLinearLayout linearLayout = (MaLinearLayout) findViewById(ResourceIds.id.mp_lui_fl_cube);

        cubeConfig = new CubeConfig();
        cubeConfig.setCubeWidth(getCubeWidth());
        cubeConfig.setTemplateId(builder.getTemplateId());
        // A null or empty version leaves the CubeConfig template version unset.
        if (!TextUtils.isEmpty(builder.getTemplateVersion())) {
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
     * For a portrait width of 1080 px this gives (int) 918.0 = 918.
     */
    private int getCubeWidth() {
        return (int) (MFSystemInfo.getPortraitScreenWidth() * 0.85);
    }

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
    public CubeConfig getDialogCubeConfig() {
        return cubeConfig;
    }
}
