/*
 * Mutable holder for one template card's diagnosis data: template id, version and data, the card
 * result code, and create and render times that start at 0. Each setter returns the same instance,
 * so a bean can be filled in one chained expression.
 */
package com.mpaas.ai.kernel.diagnosis.bean;

import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;

public class QueryDiagnosisCubeBean {
    private String templateId;
    private String templateVer;
    private String templateData;
    private CubeCardResultCode code;
    private long createTime = 0;
    private long renderTime = 0;

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Setters return this so calls can be chained, e.g. new
     * QueryDiagnosisCubeBean().setTemplateId(id).setCode(code).
     */
    public QueryDiagnosisCubeBean setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getTemplateVer() {
        return templateVer;
    }

    public QueryDiagnosisCubeBean setTemplateVer(String templateVer) {
        this.templateVer = templateVer;
        return this;
    }

    public String getTemplateData() {
        return templateData;
    }

    public QueryDiagnosisCubeBean setTemplateData(String templateData) {
        this.templateData = templateData;
        return this;
    }

    public CubeCardResultCode getCode() {
        return code;
    }

    public QueryDiagnosisCubeBean setCode(CubeCardResultCode code) {
        this.code = code;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public QueryDiagnosisCubeBean setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public QueryDiagnosisCubeBean setRenderTime(long renderTime) {
        this.renderTime = renderTime;
        return this;
    }
}
