/*
 * String-valued display options read by the cube dialog builder and the cube dialogs.
 */
package com.mpaas.ai.expression.interaction.dialog.bean;

public class DialogStyleBean {
    private String showType;
    /**
     * Only the exact text "false" disables touch-outside cancel; any other non-empty value enables
     * it, and null or empty keeps the dialog default.
     */
    private String canceledOnTouchOutside;
    /**
     * The value "half" selects CubeHalfDialog; anything else, null included, selects CubeDialog.
     */
    private String layoutStyle;
    private boolean isMutex = false;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(String canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public boolean isMutex() {
        return isMutex;
    }

    public void setMutex(boolean mutex) {
        isMutex = mutex;
    }
}
