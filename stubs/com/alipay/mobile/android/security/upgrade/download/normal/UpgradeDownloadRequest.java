// Stand-in for the mPaaS upgrade SDK's download request (not served): what is fetched and where it goes.
package com.alipay.mobile.android.security.upgrade.download.normal;

public class UpgradeDownloadRequest {
    public final String downloadUrl;
    public final String savePath;

    public UpgradeDownloadRequest(String downloadUrl, String savePath) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
    }
}
