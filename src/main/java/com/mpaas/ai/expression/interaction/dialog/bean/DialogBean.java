/*
 * Plain mutable bean for a popup request: the template id and version to load, the template data
 * as a string, and the display options as a DialogStyleBean. The accessors do no checks, so any
 * field is null until it is set.
 */
package com.mpaas.ai.expression.interaction.dialog.bean;

/**
 * A popup asked for by a card: the template to show, its data and how to show it.
 */
public class DialogBean {
    private String templateId;
    private String templateVersion;
    private String templateData;
    /**
     * The setter keeps the object passed in, so later changes to it show through here.
     */
    private DialogStyleBean startParam;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public DialogStyleBean getStartParam() {
        return startParam;
    }

    public void setStartParam(DialogStyleBean startParam) {
        this.startParam = startParam;
    }
}
