package io.noties.markwon.core.styles;

/**
 * Code block buttons: copy and magnify, both shown unless turned off.
 */
public class CodeStyle {
    private boolean showCopy = true;
    private boolean showMagnify = true;

    public boolean isShowCopy() {
        return showCopy;
    }

    public void setShowCopy(boolean showCopy) {
        this.showCopy = showCopy;
    }

    public boolean isShowMagnify() {
        return showMagnify;
    }

    public void setShowMagnify(boolean showMagnify) {
        this.showMagnify = showMagnify;
    }
}
