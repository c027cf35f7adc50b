/*
 * Holds an immutable record of one template version, with its download URL, md5 and extra info. It
 * also holds the two plain structures exchanged with the template RPC: a request per template, and
 * the response that lists CKTemplateInfo entries.
 */
package com.dalvebex.cube.antcrystal.template;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * Where a template version can be downloaded, as the template RPC answers it.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKTemplateInfo {
    private final String templateId;
    private final String templateResourceVersion;
    private final String fileUrl;
    /**
     * CrystalTemplateLoader compares this value, ignoring case, with the hex md5 of the downloaded
     * bytes. An empty value skips the check.
     */
    private final String fileMd5;
    private final String extendInfo;

    public CKTemplateInfo(String templateId, String templateResourceVersion, String fileUrl, String fileMd5, String extendInfo) {
        this.templateId = templateId;
        this.templateResourceVersion = templateResourceVersion;
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.extendInfo = extendInfo;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateResourceVersion() {
        return templateResourceVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    /**
     * requestVersion carries the caller's version as given, which is null or empty when no version
     * was asked for. The loader fills sdkVersion from CubeKit.getVersion.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
    public static class CKTemplateInfoRequestParam {
        public String templateId;
        public String requestVersion;
        public String sdkVersion;
    }

    /**
     * The loader treats success false as a failed RPC that carries message. It searches data for
     * the first entry whose id matches and whose URL is non-empty.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
    public static class CKTemplateInfoResponse {
        public boolean success;
        public String message;
        public List<CKTemplateInfo> data;
    }
}
