/*
 * Shows a plain two-button dialog whose title, cancel and confirm texts come from a
 * LuiDialogBuilder and whose buttons forward taps to that builder's listener. The window
 * background and padding are set before the layout is inflated, the views are bound in onCreate,
 * and no cube card is involved.
 */
package com.mpaas.ai.expression.interaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mpaas.ai.api.ResourceIds;
import com.mpaas.ai.expression.widget.CubeConfig;

public class LuiSimpleDialog extends Dialog implements LuiDialog{

    private LuiDialogBuilder builder;

    private TextView titleTv;
    private TextView cancelTv;
    private TextView confirmTv;

    public LuiSimpleDialog(Context context,  LuiDialogBuilder builder) {

        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 设置 dialog 背景
        Window window = getWindow();
        window.getDecorView().setBackgroundResource(ResourceIds.drawable.mp_lui_dialog_bg);
        // Zero padding lets the background drawable reach the window edges.
        window.getDecorView().setPadding(0 , 0 ,0 , 0);

        //调用父类的方法
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.mp_lui_simple_dialog);

        titleTv = (TextView) findViewById(ResourceIds.id.mp_lui_simple_dialog_title);
        titleTv.setText(builder.getTitleTxt());

        cancelTv = (TextView) findViewById(ResourceIds.id.mp_lui_simple_dialog_cancle);
        cancelTv.setText(builder.getCancelTxt());
        // The listener is fetched on each tap with no null check, so one must be set on the
        // builder before the user can tap either button.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.getOnLuiDialogItemClickListener().onCancel();
            }
        });

        confirmTv = (TextView) findViewById(ResourceIds.id.mp_lui_simple_dialog_confirm);
        confirmTv.setText(builder.getConfirmTxt());
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.getOnLuiDialogItemClickListener().onConfirm();
            }
        });

    }

    /**
     * Returns null in every case, since this dialog renders no cube card.
     */
    @Override
    public CubeConfig getDialogCubeConfig() {
        return null;
    }
}
