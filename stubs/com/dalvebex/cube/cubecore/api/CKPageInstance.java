// Stand-in for the Cube native engine's page record (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

public class CKPageInstance {
    private final String templateId;
    private final String bizCode;

    CKPageInstance(String templateId, String bizCode) {
        this.templateId = templateId;
        this.bizCode = bizCode;
    }

    public String getTemplateId() { return templateId; }

    public String getBizCode() { return bizCode; }

    public String getExtraAppTag() { return templateId; }

    public String getBundleUrl() { return ""; }

    /** The stand-in runs no card script. */
    public boolean isSupportJs() { return false; }
}
