/*
 * Mutable holder for the inputs of one card: template id, version and bytes, data, size, ext
 * option, env data and listeners. Most setters return this so calls can be chained; the two
 * listener setters return nothing. Template bytes, card uid and meta data have protected
 * accessors. Within the package, CubeEngine assigns the uid and the bytes while loading, and the
 * CubeCard constructor reads all the values once.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * CubeCardConfig用于存放创建CubeCard所需要的数据
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeCardConfig {

    /**
     * template三元素：templateId，version，templateContent
     */
    private String templateId;
    /**
     * If this is left empty, CubeEngine fills it in with the version reported when the template
     * loads.
     */
    private String version;
    /**
     * Set by CubeEngine only after a successful load. CubeCard reads meta and template from these
     * bytes.
     */
    private byte[] templateContent;

    /**
     * cardUid
     */
    private String cardUid;

    /**
     * 卡片的数据
     */
    private JSONObject data;
    private JSONObject metaData;

    /**
     * 卡片的宽度和高度
     */
    private int width;
    /**
     * Width and height are passed unchanged into the instance config when the card is constructed.
     */
    private int height;

    /**
     * 扩展字段
     */
    private JSONObject extOption;

    /**
     * 环境变量
     */
    private JSONObject envData;

    /**
     * 布局改变的listener
     */
    private CCardLayoutChangeListener layoutChangeListener;

    /**
     * 监听事件的listener
     */
    private CCardEventListener eventListener;

    /**
     * 获取模板ID
     * @return
     */
    public String getTemplateId() {
        return this.templateId;
    }

    /**
     * 设置模板ID
     * @param templateId
     * @return
     */
    public CubeCardConfig setTemplateId(String templateId) {
        // Returns this so setters can be chained, e.g. new
        // CubeCardConfig().setTemplateId(id).setVersion(v).
        this.templateId = templateId;
        return this;
    }

    /**
     * 获取版本号
     * @return
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * 设置版本号
     * @param version
     * @return
     */
    public CubeCardConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * 获取模板内容
     * @return
     */
    protected byte[] getTemplateContent() {
        return this.templateContent;
    }

    /**
     * 设置模版内容
     * @param templateContent
     * @return
     */
    protected CubeCardConfig setTemplateContent(byte[] templateContent) {
        this.templateContent = templateContent;
        return this;
    }

    /**
     * 获取cardUid
     * @return
     */
    public String getCardUid() {
        return this.cardUid;
    }

    /**
     * 设置cardUid
     * @param cardUid
     * @return
     */
    protected CubeCardConfig setCardUid(String cardUid) {
        // createCards overwrites this with String.valueOf(hashCode()) of this config, replacing
        // any earlier value.
        this.cardUid = cardUid;
        return this;
    }

    /**
     * 获取数据
     * @return
     */
    public JSONObject getData() {
        return this.data;
    }

    /**
     * 设置数据
     * @param data
     * @return
     */
    public CubeCardConfig setData(JSONObject data) {
        // Serialized to text once when the card is built. Changes made afterwards need
        // CubeCard.updateData.
        this.data = data;
        return this;
    }

    protected JSONObject getMetaData() {
        return this.metaData;
    }

    protected CubeCardConfig setMetaData(JSONObject metaData) {
        this.metaData = metaData;
        return this;
    }

    /**
     * 获取宽度
     * @return
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * 设置宽度
     * @param width
     * @return
     */
    public CubeCardConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * 获取高度
     * @return
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * 设置高度
     * @param height
     * @return
     */
    public CubeCardConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 获取扩展字段
     * @return
     */
    public JSONObject getExtOption() {
        return this.extOption;
    }

    /**
     * 设置扩展字段
     * @param extOption
     * @return
     */
    public CubeCardConfig setExtOption(JSONObject extOption) {
        // The card passes this object's backing map to the instance config.
        this.extOption = extOption;
        return this;
    }

    /**
     * 获取env数据
     * @return
     */
    public JSONObject getEnvData() {
        return this.envData;
    }

    /**
     * 设置env数据
     * @param env
     * @return
     */

    public CubeCardConfig setEnvData(JSONObject env) {
        // Turned into its JSON string when the card is constructed.
        this.envData = env;
        return this;
    }

    /**
     * 获取布局监听listener
     * @return
     */
    public CCardLayoutChangeListener getLayoutChangeListener() {
        return this.layoutChangeListener;
    }

    /**
     * 设置布局变化的listener
     * @param listener
     */
    public void setLayoutChangeListener(CCardLayoutChangeListener listener) {
        // Read once by the CubeCard constructor. Use setCardLayoutChangeListener on the card to
        // change it afterwards.
        this.layoutChangeListener = listener;
    }

    /**
     * 获取事件监听listener
     * @return
     */
    public CCardEventListener getEventListener() {
        return this.eventListener;
    }

    /**
     * 设置事件监听listener
     * @param listener
     */
    public void setEventListener(CCardEventListener listener) {
        // Read once by the CubeCard constructor. Use setCardEventListener on the card to change it
        // afterwards.
        this.eventListener = listener;
    }
}
