package com.mpaas.ai.expression.interaction.dialog;

import android.content.DialogInterface;

import com.mpaas.ai.expression.widget.CubeConfig;

/**
 * A popup of the LUI: a simple dialog or one showing a Cube card.
 */
public interface LuiDialog {

    void show();

    void dismiss();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    CubeConfig getDialogCubeConfig();
}
