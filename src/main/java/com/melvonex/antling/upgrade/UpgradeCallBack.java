/*
 * Receives the upgrade check's callbacks and passes each step to the UpgradeUtil singleton. The
 * progress dialog opens when the check starts and closes when the result arrives. A newer version
 * starts the download, and the downloaded package's path goes to startInstall.
 */
package com.melvonex.antling.upgrade;

import android.app.Activity;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

/**
 * The app's side of MPUpgrade.checkNewVersion: shows the check's progress, downloads a newer
 * version through UpgradeUtil and installs the downloaded package.
 */
public class UpgradeCallBack implements MPUpgrade.UpgradeCallback {

    private final Activity activity;

    public UpgradeCallBack(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartCheck() {
        UpgradeUtil.getInstance().showCheckUpgradeProgressDialog();
    }

    @Override
    public void onCheckResult(ClientUpgradeRes res) {
        UpgradeUtil.getInstance().cancelCheckUpgradeProgressDialog();
        // A null answer is tested first so that it gets the failure message rather than the
        // no-newer-version one.
        if (res == null) {
            CheckVersionServiceImplCustom.dealDataInValid(activity);
        } else if (CheckVersionServiceImplCustom.hasNewVersion(res)) {
            UpgradeUtil.getInstance().showDownloading(res);
        } else {
            CheckVersionServiceImplCustom.dealHasNoNewVersion(activity, res);
        }
    }

    @Override
    public void onInstall(String apkPath) {
        UpgradeUtil.getInstance().startInstall(apkPath);
    }
}
