/*
 * Collects title, cancel and confirm texts plus a click listener through chained setters, then
 * hands itself to LuiSimpleDialog, which reads those values when the dialog is created.
 */
package com.mpaas.ai.expression.interaction.dialog;

import android.content.Context;

public class LuiDialogBuilder {

    private String titleTxt;

    private String cancelTxt;

    private String confirmTxt;

    protected OnLuiDialogItemClickListener onLuiDialogItemClickListener;

    public LuiDialogBuilder() {

    }

    public String getTitleTxt() {

        return titleTxt;
    }

    public String getCancelTxt() {

        return cancelTxt;
    }

    public String getConfirmTxt() {

        return confirmTxt;
    }

    public OnLuiDialogItemClickListener getOnLuiDialogItemClickListener() {

        return onLuiDialogItemClickListener;
    }

    public LuiDialogBuilder setTitleTxt(String titleTxt) {

        this.titleTxt = titleTxt;
        return this;
    }

    public LuiDialogBuilder setCancelTxt(String cancelTxt) {

        this.cancelTxt = cancelTxt;
        return this;
    }

    public LuiDialogBuilder setConfirmTxt(String confirmTxt) {

        this.confirmTxt = confirmTxt;
        return this;
    }

    public LuiDialogBuilder setOnLuiDialogItemClickListener(
            OnLuiDialogItemClickListener onLuiDialogItemClickListener) {

        this.onLuiDialogItemClickListener = onLuiDialogItemClickListener;
        return this;
    }

    /**
     * The dialog keeps this builder by reference and reads its values in onCreate, so setters
     * called after create but before the dialog is first shown still take effect.
     */
    public LuiDialog create(Context context) {

        return new LuiSimpleDialog(context, this);
    }

    /**
     * LuiSimpleDialog calls onCancel when the cancel text is tapped and onConfirm when the confirm
     * text is tapped.
     */
    public interface OnLuiDialogItemClickListener {

        void onCancel();

        void onConfirm();

    }
}
