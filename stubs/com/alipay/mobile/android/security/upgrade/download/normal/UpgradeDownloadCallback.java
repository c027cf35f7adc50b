// Stand-in for the mPaaS upgrade SDK's download listener (not served). Progress is a percentage.
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {
    void onPrepare(UpgradeDownloadRequest request);

    void onProgress(UpgradeDownloadRequest request, int progress);

    void onCancel(UpgradeDownloadRequest request);

    void onFinish(UpgradeDownloadRequest request, String savePath);

    void onFailed(UpgradeDownloadRequest request, int code, String message);

    void onLoadNotificationConfig(UpgradeDownloadRequest request);
}
