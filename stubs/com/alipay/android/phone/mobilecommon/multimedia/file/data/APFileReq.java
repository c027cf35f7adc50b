// Stand-in for the mPaaS multimedia file request (not served): the file's cloud id and where it
// was saved.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileReq {
    private final String cloudId;
    private final String savePath;

    public APFileReq(String cloudId, String savePath) {
        this.cloudId = cloudId;
        this.savePath = savePath;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getSavePath() {
        return savePath;
    }
}
