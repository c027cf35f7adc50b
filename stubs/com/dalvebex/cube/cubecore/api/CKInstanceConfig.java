// Stand-in for the Cube native engine's instance config (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

import java.util.Map;

public class CKInstanceConfig {
    boolean supportDarkMode;
    byte[] template;
    String uniqueId;
    String version;
    String meta;
    int width;
    int height;
    String data;
    Map<String, Object> extOption;
    String localEnv;

    public CKInstanceConfig setSupportDarkMode(boolean support) { supportDarkMode = support; return this; }

    public CKInstanceConfig setFalconTemplate(byte[] template) { this.template = template; return this; }

    public CKInstanceConfig setTemplateUniqeId(String uniqueId) { this.uniqueId = uniqueId; return this; }

    public CKInstanceConfig setTemplateVersion(String version) { this.version = version; return this; }

    public CKInstanceConfig setMeta(String meta) { this.meta = meta; return this; }

    public CKInstanceConfig setWidth(int width) { this.width = width; return this; }

    public CKInstanceConfig setHeight(int height) { this.height = height; return this; }

    public CKInstanceConfig setFalconData(String data) { this.data = data; return this; }

    public CKInstanceConfig setExtOption(Map<String, Object> extOption) { this.extOption = extOption; return this; }

    public CKInstanceConfig setFalconLocalEnv(String localEnv) { this.localEnv = localEnv; return this; }
}
