/*
 * Plain mutable bean for one content item of a chat reply: template identity and picture, display
 * type, text, a free-form key-value payload and a client display type.
 */
package com.mpaas.ai.connection.bean;

public class ChatContentBean {

    private String templateName;
    private String templatePictureUrl;
    private String templateId;
    private String displayResponseType;
    /**
     * Typed as Object, so it holds whatever value is set; toString prints it through that value's
     * own toString.
     */
    private Object kvMap;
    private String textResponse;
    /**
     * Starts at -1, which getDisplayClientType returns until a setter call replaces it.
     */
    private int displayClientType=-1;

    public int getDisplayClientType() {
        return displayClientType;
    }

    public void setDisplayClientType(int displayClientType) {
        this.displayClientType = displayClientType;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplatePictureUrl() {
        return templatePictureUrl;
    }

    public void setTemplatePictureUrl(String templatePictureUrl) {
        this.templatePictureUrl = templatePictureUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getDisplayResponseType() {
        return displayResponseType;
    }

    public void setDisplayResponseType(String displayResponseType) {
        this.displayResponseType = displayResponseType;
    }

    /**
     * Declared among the accessors like the other fields; toString leaves this field out.
     */
    private String templateVer;

    public String getTemplateVer() {
        return templateVer;
    }

    public void setTemplateVer(String templateVer) {
        this.templateVer = templateVer;
    }

    public Object getKvMap() {
        return kvMap;
    }

    public void setKvMap(Object kvMap) {
        this.kvMap = kvMap;
    }

    @Override
    public String toString() {
        // Null string fields print inside the quotes, for example templateName='null'.
        return "ChatContentBean{" +
                "templateName='" + templateName + '\'' +
                ", templatePictureUrl='" + templatePictureUrl + '\'' +
                ", templateId='" + templateId + '\'' +
                ", displayResponseType='" + displayResponseType + '\'' +
                ", kvMap=" + kvMap +
                ", textResponse='" + textResponse + '\'' +
                ", displayClientType=" + displayClientType +
                '}';
    }
}
