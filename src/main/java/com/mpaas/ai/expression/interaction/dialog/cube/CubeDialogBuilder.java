/*
 * Collects the cube template id, version, data string, style bean and a cube click listener
 * through chained setters; create then picks the dialog class from the style bean's layout style
 * and remembers the dialog it built. The dialogs keep this builder by reference and read its
 * values in their onCreate.
 */
package com.mpaas.ai.expression.interaction.dialog.cube;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.action.extensions.LuiDialogExtensions;
import com.mpaas.ai.expression.interaction.dialog.LuiDialog;
import com.mpaas.ai.expression.interaction.dialog.bean.DialogStyleBean;

public class CubeDialogBuilder extends LuiDialogExtensions {

    private String templateId;

    private String templateVersion;

    private String data;

    private DialogStyleBean styleBean;

    private LuiDialog luiCubeDialog;

    public CubeDialogBuilder() {

    }

    public String getTemplateId() {
        return templateId;
    }

    public CubeDialogBuilder setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public CubeDialogBuilder setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
        return this;
    }

    public DialogStyleBean getStyleBean() {
        return styleBean;
    }

    public CubeDialogBuilder setStyleBean(DialogStyleBean styleBean) {
        this.styleBean = styleBean;
        return this;
    }

    public OnLuiCubeDialogItemClickListener getOnLuiCubeDialogItemClickListener() {

        // The listener lives in a field inherited from LuiDialogExtensions, shared with the setter
        // below.
        return onLuiDialogItemClickListener;
    }

    public CubeDialogBuilder setOnLuiCubeDialogItemClickListener(
            OnLuiCubeDialogItemClickListener onLuiDialogItemClickListener) {

        this.onLuiDialogItemClickListener = onLuiDialogItemClickListener;
        return this;
    }

    /**
     * Overwritten by create on each call, so it holds the most recently built dialog.
     */
    public LuiDialog getLuiCubeDialog() {
        return luiCubeDialog;
    }

    public void setLuiCubeDialog(LuiDialog luiCubeDialog) {
        this.luiCubeDialog = luiCubeDialog;
    }

    public String getData() {
        return data;
    }

    public CubeDialogBuilder setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * The style bean must be set first, since its layout style is read without a null check.
     * Exactly "half" builds a bottom-anchored CubeHalfDialog; any other value, including null,
     * builds a centered CubeDialog.
     */
    public LuiDialog create(Activity context) {
        if (TextUtils.equals(getStyleBean().getLayoutStyle(), "half")) {
            CubeHalfDialog cubeDialog = new CubeHalfDialog(context, this);
            this.luiCubeDialog = cubeDialog;
            return cubeDialog;
        } else {
            CubeDialog cubeDialog = new CubeDialog(context, this);
            this.luiCubeDialog = cubeDialog;
            return cubeDialog;

        }

    }

    /**
     * Callbacks carry a JSONObject page argument, unlike the no-argument listener of
     * LuiDialogBuilder.
     */
    public interface OnLuiCubeDialogItemClickListener {

        void onCancel(JSONObject page);

        void onConfirm(JSONObject page);

    }
}
