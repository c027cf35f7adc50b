/*
 * Adapts the upgrade library's download callback to a five-method listener: each library event is
 * logged through the trace logger and then forwarded to the matching listener method, with the
 * request argument ignored. Progress values pass through unchanged, and notification-config events
 * do nothing. The listener is fixed at construction and must be non-null, because every forwarding
 * method calls it without a check.
 */
package com.melvonex.antling.upgrade;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class DownloadCallback implements UpgradeDownloadCallback {

    private static final String TAG = "DownloadCallback";

    private onDownLoadCallback onDownLoadCallback;

    public DownloadCallback(com.melvonex.antling.upgrade.DownloadCallback.onDownLoadCallback onDownLoadCallback) {
        this.onDownLoadCallback = onDownLoadCallback;
    }

    @Override
    public void onPrepare(UpgradeDownloadRequest upgradeDownloadRequest) {
        LoggerFactory.getTraceLogger().debug(TAG, "onPrepare");

        onDownLoadCallback.showDownloadProgressDialog();
    }

    @Override
    public void onProgress(UpgradeDownloadRequest upgradeDownloadRequest, final int progress) {
        LoggerFactory.getTraceLogger().debug(TAG, "onProgress: " + progress);

        onDownLoadCallback.updateDownloadProgressDialog(progress);
    }

    @Override
    public void onCancel(UpgradeDownloadRequest upgradeDownloadRequest) {
        LoggerFactory.getTraceLogger().debug(TAG, "onCancel");

        onDownLoadCallback.cancelDownloadProgressDialog();
    }

    @Override
    public void onFinish(UpgradeDownloadRequest upgradeDownloadRequest, final String savePath) {
        LoggerFactory.getTraceLogger().debug(TAG, "onFinish: " + savePath);

        onDownLoadCallback.finishDownloadProgressDialog();
    }

    @Override
    public void onFailed(UpgradeDownloadRequest upgradeDownloadRequest, final int code, final String message) {
        LoggerFactory.getTraceLogger().error(TAG, "onFailed: " + code + ", " + message);

        onDownLoadCallback.failDownloadProgressDialog();
    }

    @Override
    public void onLoadNotificationConfig(UpgradeDownloadRequest upgradeDownloadRequest) {
    }

    public interface onDownLoadCallback {

        void showDownloadProgressDialog();

        void updateDownloadProgressDialog(final int progress);

        void finishDownloadProgressDialog();

        void cancelDownloadProgressDialog();

        void failDownloadProgressDialog();

    }
}
