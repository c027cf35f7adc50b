/*
 * Carries the parameters for one card request: template id and version, optional size, and an
 * optional placeholder view. LuiCardView.requestCubeCard reads it to build the card configuration.
 */
package com.mpaas.ai.expression.widget;

import com.mpaas.ai.expression.widget.base.LuiCardPlaceholder;

public class CubeConfig {

    /**
     * 卡片占位view
     */
    private LuiCardPlaceholder luiCardPlaceholder;

    /**
     * 模板宽
     */
    private int cubeWidth;

    /**
     * 模板高
     */
    private int cubeHeight;

    /**
     * 模板id
     */
    private String templateId;

    /**
     * 模板版本
     */
    private String templateVer;

    public LuiCardPlaceholder getLuiCardPlaceholder() {
        return luiCardPlaceholder;
    }

    /**
     * A placeholder set here wins over the top agent's and the global one in requestCubeCard.
     */
    public void setLuiCardPlaceholder(LuiCardPlaceholder luiCardPlaceholder) {
        this.luiCardPlaceholder = luiCardPlaceholder;
    }

    public int getCubeWidth() {
        return cubeWidth;
    }

    /**
     * Zero, the default, means not given; requestCubeCard copies only a nonzero width, and the
     * same holds for height.
     */
    public void setCubeWidth(int cubeWidth) {
        this.cubeWidth = cubeWidth;
    }

    public int getCubeHeight() {
        return cubeHeight;
    }

    public void setCubeHeight(int cubeHeight) {
        this.cubeHeight = cubeHeight;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Must be non-null before requestCubeCard, which trims it unconditionally; the version may
     * stay null and is then not passed on.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateVer() {
        return templateVer;
    }

    public void setTemplateVer(String templateVer) {
        this.templateVer = templateVer;
    }

    @Override
    public String toString() {
        // Leaves out the placeholder view, so only plain values are logged.
        return "CubeConfig{" +
                "cubeWidth=" + cubeWidth +
                ", cubeHeight=" + cubeHeight +
                ", templateId='" + templateId + '\'' +
                ", templateVer='" + templateVer + '\'' +
                '}';
    }
}
