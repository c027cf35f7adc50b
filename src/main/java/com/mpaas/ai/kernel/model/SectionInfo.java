/*
 * Base record for one item in the chat list: chat and session ids, an action string and scene, a
 * view type, a side flag, a list index, extra parameters and the raw text. Each instance draws a
 * number from a shared counter when built, and subclasses add their own content. The setters for
 * viewType, right, index, extParams and raw return this for chaining, but their return type is
 * SectionInfo, so a chain started on a subclass cannot reach subclass setters.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class SectionInfo {

    public SectionParseManage.SECTION_SCENE getSceneType() {
        return SceneType;
    }

    public void setSceneType(SectionParseManage.SECTION_SCENE sceneType) {
        SceneType = sceneType;
    }

    protected SectionParseManage.SECTION_SCENE SceneType;
    //需要进行的动作
    protected String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    //会话id
    protected String chatId;
    protected String sessionId;

    /**
     * id
     */
    protected long id = idGenerator.getAndIncrement();//使用AtomicLong生成唯一id

    public void setId(long id) {
        this.id = id;
    }

    //是否流式输出标识
    protected boolean hasStream = false;
    /**
     * section 类型，不需要赋值
     */
    protected ViewType viewType = null;

    /**
     * 是否左、右气泡
     */
    protected boolean isRight = true;

    public boolean isHasStream() {
        return hasStream;
    }

    public void setHasStream(boolean hasStream) {
        this.hasStream = hasStream;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }


    protected SectionInfo() {
        // Runs after the field initializer, so every instance, subclasses included, starts with
        // isRight false even though the field default is true.
        this.isRight = false;
        // extParams and raw start non-null, so getExtParams and getRaw return an empty object and
        // an empty string until a setter stores something else.
        extParams = new JSONObject();
        raw = "";
    }

    public long getId() {
        return id;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public SectionInfo setViewType(ViewType viewType) {
        this.viewType = viewType;
        return this;
    }

    public boolean isRight() {
        return isRight;
    }

    public SectionInfo setRight(boolean right) {
        isRight = right;
        return this;
    }

    /**
     * 在列表中的索引
     */
    protected int index = -1;

    public int getIndex() {
        return index;
    }

    public SectionInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    protected JSONObject extParams;

    public JSONObject getExtParams() {
        return extParams;
    }

    public SectionInfo setExtParams(JSONObject extParams) {
        this.extParams = extParams;
        return this;
    }

    protected String raw;

    public String getRaw() {
        return raw;
    }

    public SectionInfo setRaw(String raw) {
        this.raw = raw;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Leaves out chatId, sessionId, action, the scene and hasStream.
        return "SectionInfo{" +
                "id=" + id +
                ", type=" + viewType +
                ", isRight=" + isRight +
                ", index=" + index +
                ", extParams=" + extParams +
                ", raw='" + raw + '\'' +
                '}';
    }

    // 静态 AtomicLong 用于生成唯一 ID
    private static final AtomicLong idGenerator = new AtomicLong(0);
}
