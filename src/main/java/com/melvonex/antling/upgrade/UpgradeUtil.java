/*
 * Runs the in-app upgrade flow as a process-wide singleton. showUpdateCustomDialog stores the
 * activity and a fresh MPUpgrade, fetches the upgrade response on a new thread and, back on the UI
 * thread, may show a forced or optional update dialog. Its update button calls startUpgrade, which
 * builds the dialogs, the notification helper and the download listener before asking MPUpgrade to
 * check. showDownloading then wires a DownloadCallback to that listener, so download events drive
 * both the progress dialog and the notification. Most methods share mContext and mMPUpgrade, and
 * release clears them along with the singleton.
 */
package com.melvonex.antling.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.melvonex.antling.R;
import com.melvonex.antling.bailing.Bailingual;
import com.melvonex.antling.dialog.CommonLoadingDialog;
import com.melvonex.antling.dialog.CommonProgressDialog;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeUtil {

    private static final String TAG = UpgradeUtil.class.getSimpleName();
    /**
     * volatile makes sure a thread that sees sInstance as non-null outside the lock also sees the
     * finished constructor writes.
     */
    private volatile static UpgradeUtil sInstance;

    private MPUpgrade mMPUpgrade;
    private Context mContext;

    private CommonLoadingDialog mCheckUpgradeProgressDialog;
    private CommonProgressDialog mDownloadProgressDialog;
    private UpdateCustomDialog mUpdateDialog;
    private NotificationHelper notificationHelper;

    private DownloadCallback.onDownLoadCallback onDownLoadCallback;

    public static UpgradeUtil getInstance() {
        // 先检查实例是否存在，如果不存在才进入下面的同步块
        if (sInstance == null) {
            // 只有在实例不存在的情况下才同步，提高性能
            synchronized (UpgradeUtil.class) {
                // 再次检查实例是否存在，如果不存在就创建实例
                if (sInstance == null) {
                    sInstance = new UpgradeUtil();
                }
            }
        }
        return sInstance;
    }

    private UpgradeUtil() {
    }

    public void showUpdateCustomDialog(Activity activity, boolean checkUpdateFromMain) {
        mContext = activity;

        MPUpgrade upgrade = new MPUpgrade();
        mMPUpgrade = upgrade;
        // Turns off the library's own notification; download state is shown through
        // NotificationHelper.
        upgrade.setShowDefaultNotification(false);

        new Thread(() -> {
            // The fetch runs off the UI thread, and the result is handed back with runOnUiThread
            // because the dialogs below must be created there.
            ClientUpgradeRes res = upgrade.fastGetClientUpgradeRes();
            activity.runOnUiThread(() -> {
                // mContext is null if release ran during the fetch, and a finishing or destroyed
                // activity cannot host a dialog, so the check ends here in those cases.
                if (mContext == null || upgrade == null || res == null || activity.isFinishing() || activity.isDestroyed()) {
                    MPLogger.debug(TAG, "mpUpgrade or res is null, skip upgrade check");
                    return;
                }

                boolean hasNewVersion = upgrade.fastCheckHasNewVersion() == UpgradeConstants.HAS_NEW_VERSION;
                boolean netTypeHasShowDialog = UpdateUtils.checkNetWorkCondition(res.netType);
                MPLogger.debug(TAG, "res: " + res);
                MPLogger.debug(TAG, "hasNewVersion: " + hasNewVersion);
                MPLogger.debug(TAG, "netTypeHasShowDialog: " + netTypeHasShowDialog);
                // A dialog is considered only when a new version exists and the network check on
                // res.netType passes. When checkUpdateFromMain is true, the invalid-data and
                // no-new-version outcomes stay silent; otherwise they go to
                // CheckVersionServiceImplCustom.
                if (hasNewVersion && netTypeHasShowDialog) {
                    if (UpdateUtils.checkRPCDataIsValid(res)) {
                        handleValidData(activity, res, checkUpdateFromMain);
                    } else {
                        if (!checkUpdateFromMain) {
                            CheckVersionServiceImplCustom.dealDataInValid(mContext);
                        }
                    }
                } else if (!checkUpdateFromMain) {
                    CheckVersionServiceImplCustom.dealHasNoNewVersion(mContext, res);
                }
            });
        }).start();
    }

    private void handleValidData(final Activity activity, ClientUpgradeRes res, boolean checkUpdateFromMain) {
        SPUtils.getIntervalTime(mContext);
        SPUtils.getlastShowTime(mContext);
        System.currentTimeMillis();
        boolean hasReminded = res.resultStatus.intValue() == 202;
        final String reminderInfo = parseUpgradeInfo(res.guideMemo);

        // Statuses 203 and 206 lead to the forced dialog, and 202 and 204 to the optional one. Any
        // other status shows nothing but still updates the last show time below. For example, 206
        // gives a non-cancelable dialog.
        if (res.resultStatus.intValue() == 203 || res.resultStatus.intValue() == 206) {
            showForceUpdateDialog(activity, reminderInfo);
        } else if (hasReminded || res.resultStatus.intValue() == 204) {
            showNormalUpdateDialog(activity, reminderInfo);
        }
        SPUtils.setlastShowTime(mContext, System.currentTimeMillis());
    }

    /**
     * Returns localized text when guideMemo is a JSON object holding both "en" and "zh": with
     * {"en":"A","zh":"B"}, a Chinese locale gets "B" and others get "A". Plain text fails to
     * parse, and JSON lacking either key is skipped, so both are returned unchanged.
     */
    private String parseUpgradeInfo(String guideMemo) {
        try {
            JSONObject jsonObject = new JSONObject(guideMemo);
            if (jsonObject.has("en") && jsonObject.has("zh")) {
                if (LanguageUtils.isZh(mContext)) {
                    guideMemo = jsonObject.getString("zh");
                } else {
                    guideMemo = jsonObject.getString("en");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guideMemo;
    }

    private void showForceUpdateDialog(Activity activity, String reminderInfo) {
        UpdateCustomDialog.Builder di = new UpdateCustomDialog.Builder(mContext);
        di.setIcon(mContext.getResources().getDrawable(R.mipmap.ic_home));
        // Not cancelable and given no negative button, unlike the optional dialog below; its
        // single button starts the upgrade.
        di.setCancelable(false);
        di.setMessage(reminderInfo);
        di.setTitle(Bailingual.INSTANCE.getText("version_update", "版本更新"));

        di.setPositiveButton(Bailingual.INSTANCE.getText("about_update_now", "立即更新"), (dialog, which) -> {
            startUpgrade(activity);
        });
        mUpdateDialog = di.show();
    }

    private void showNormalUpdateDialog(Activity activity, String reminderInfo) {
        UpdateCustomDialog.Builder di = new UpdateCustomDialog.Builder(mContext);
        di.setIcon(mContext.getResources().getDrawable(R.mipmap.ic_home));
        di.setCancelable(true);
        di.setMessage(reminderInfo);
        di.setTitle(Bailingual.INSTANCE.getText("version_update", "版本更新"));

        di.setPositiveButton(Bailingual.INSTANCE.getText("about_update_now", "立即更新"), (dialogInterface, i) -> {
            startUpgrade(activity);
        });
        di.setNegativeButton(Bailingual.INSTANCE.getText("about_update_next_time", "下次更新"), (dialogInterface, i) -> {
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog = di.show();
    }

    /**
     * Requires showUpdateCustomDialog to have set mMPUpgrade, with no release since, or the first
     * line throws. The dialogs, helper and listener are created before checkNewVersion, because
     * showDownloading does nothing until the listener exists.
     */
    public void startUpgrade(Activity activity) {
        mMPUpgrade.setUpgradeCallback(new UpgradeCallBack(activity));
        initView();
        initListener();
        mMPUpgrade.checkNewVersion(activity);
    }

    private void initView() {
        mCheckUpgradeProgressDialog = new CommonLoadingDialog(mContext, "lottie/add_glass_loading.json",
                Bailingual.INSTANCE.getText("upgrade_version_3", "正在检测版本更新"));

        mDownloadProgressDialog = new CommonProgressDialog(mContext, "lottie/add_glass_loading.json");

        notificationHelper = new NotificationHelper(mContext);
    }

    private void initListener() {
        // The listener reads notificationHelper and mDownloadProgressDialog as each event arrives,
        // so both must still be set while a download reports.
        onDownLoadCallback = new DownloadCallback.onDownLoadCallback() {
            @Override
            public void showDownloadProgressDialog() {
                notificationHelper.createNotification();
                mDownloadProgressDialog.show();
                mDownloadProgressDialog.setProgress(0);
                mDownloadProgressDialog.setTipText(Bailingual.INSTANCE.getText("download_2", "正在下载安装包，请稍候..."));
            }

            @Override
            public void updateDownloadProgressDialog(int progress) {
                notificationHelper.updateNotification(progress);
                mDownloadProgressDialog.setProgress(progress);
                // With progress 42, the text is the download_1 string followed by "42%".
                mDownloadProgressDialog.setProgressText(Bailingual.INSTANCE.getText("download_1", "正在下载") + progress + "%");
            }

            @Override
            public void cancelDownloadProgressDialog() {
                notificationHelper.cancelNotification();
                mDownloadProgressDialog.setProgress(0);
                mDownloadProgressDialog.dismissDialog();
            }

            // Failure is handled like cancellation: the notification is cancelled, progress is
            // reset to 0 and the dialog is dismissed.
            @Override
            public void failDownloadProgressDialog() {
                notificationHelper.cancelNotification();
                mDownloadProgressDialog.setProgress(0);
                mDownloadProgressDialog.dismissDialog();
            }

            @Override
            public void finishDownloadProgressDialog() {
                notificationHelper.finishNotification();
                mDownloadProgressDialog.setProgress(0);
                mDownloadProgressDialog.dismissDialog();
            }
        };
    }

    public void showCheckUpgradeProgressDialog() {
        // The null checks make this and the method below no-ops before startUpgrade builds the
        // dialog and after release; dismissing also requires the dialog to be showing.
        if (mCheckUpgradeProgressDialog != null) {
            mCheckUpgradeProgressDialog.show();
        }
    }

    public void cancelCheckUpgradeProgressDialog() {
        if (mCheckUpgradeProgressDialog != null
                && mCheckUpgradeProgressDialog.isShowing()) {
            mCheckUpgradeProgressDialog.dismissDialog();
        }
    }

    public void showDownloading(ClientUpgradeRes clientUpgradeRes) {
        // Skips silently until initListener has run, and again after release; each call wraps the
        // current listener in a new DownloadCallback.
        if (mMPUpgrade == null || onDownLoadCallback == null) return;
        DownloadCallback downloadCallback = new DownloadCallback(onDownLoadCallback);
        mMPUpgrade.update(clientUpgradeRes, downloadCallback);
    }

    public void startInstall(String apkFileLocation) {
        UpdateUtils.installApk(apkFileLocation);
    }

    /**
     * Dismisses and frees each dialog and the notification helper, then clears sInstance so the
     * next getInstance builds a new object. showUpdateCustomDialog must run again before
     * startUpgrade.
     */
    public void release() {
        safeCancelDialog(mUpdateDialog);
        mUpdateDialog = null;

        if (notificationHelper != null) {
            notificationHelper.release();
            notificationHelper = null;
        }

        if (mCheckUpgradeProgressDialog != null) {
            mCheckUpgradeProgressDialog.release();
            mCheckUpgradeProgressDialog = null;
        }

        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.release();
            mDownloadProgressDialog = null;
        }

        onDownLoadCallback = null;
        mMPUpgrade = null;
        mContext = null;
        sInstance = null;
    }

    private void safeCancelDialog(Dialog dialog) {
        // Cancels only when the dialog is showing, so a null or already dismissed dialog is
        // skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

}
