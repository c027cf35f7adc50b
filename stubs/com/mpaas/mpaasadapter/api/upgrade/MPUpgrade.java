// Stand-in for the mPaaS upgrade service and its upgrade-check server (not rebuilt). It claims no
// update on its own: the published version is what it is given, system property
// mpaas.upgrade.version (unset: the check gets no answer), with mpaas.upgrade.status (default 202),
// mpaas.upgrade.memo (the update notes) and mpaas.upgrade.url (the package, its size as that server
// reports it). A version newer than the installed one (the running app's versionName) is answered
// with that status, any other with 201.
// update() downloads the package into the cache's upgrade/ folder (MD5-checked when the answer
// names one) and hands it to the upgrade callback's installer step. Callbacks run on the main thread.
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class MPUpgrade {
    public static final String VERSION = "mpaas.upgrade.version";
    public static final String STATUS = "mpaas.upgrade.status";
    public static final String MEMO = "mpaas.upgrade.memo";
    public static final String URL_PROPERTY = "mpaas.upgrade.url";

    /** The app's side of checkNewVersion and of the installation after a download. */
    public interface UpgradeCallback {
        void onStartCheck();

        /** The check's answer, null when none came. */
        void onCheckResult(ClientUpgradeRes res);

        void onInstall(String apkPath);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private UpgradeCallback upgradeCallback;
    private UpgradeForceExitCallback forceExitCallback;
    private volatile ClientUpgradeRes lastRes;

    /** This stand-in draws no notification of its own either way. */
    public void setShowDefaultNotification(boolean show) {
    }

    public void setUpgradeCallback(UpgradeCallback callback) {
        upgradeCallback = callback;
    }

    /** Kept; this stand-in never closes the app for a forced upgrade. */
    public void setForceExitCallback(UpgradeForceExitCallback callback) {
        forceExitCallback = callback;
    }

    /** Asks the upgrade server (blocking). */
    public ClientUpgradeRes fastGetClientUpgradeRes() {
        String version = System.getProperty(VERSION);
        if (TextUtils.isEmpty(version)) {
            return lastRes = null;
        }
        ClientUpgradeRes res = new ClientUpgradeRes();
        res.upgradeVersion = version;
        res.guideMemo = System.getProperty(MEMO);
        res.downloadURL = System.getProperty(URL_PROPERTY);
        res.fileSize = packageSize(res.downloadURL);
        res.netType = 0;
        res.resultStatus = compare(version, installedVersion()) > 0 ? Integer.getInteger(STATUS, 202) : 201;
        return lastRes = res;
    }

    /** The last answer of fastGetClientUpgradeRes. */
    public int fastCheckHasNewVersion() {
        ClientUpgradeRes res = lastRes;
        if (res == null) {
            return UpgradeConstants.CHECK_FAILED;
        }
        return res.resultStatus == 201 ? UpgradeConstants.NO_NEW_VERSION : UpgradeConstants.HAS_NEW_VERSION;
    }

    public void checkNewVersion(Activity activity) {
        UpgradeCallback callback = upgradeCallback;
        new Thread(() -> {
            if (callback != null) main.post(callback::onStartCheck);
            ClientUpgradeRes res = fastGetClientUpgradeRes();
            if (callback != null) main.post(() -> callback.onCheckResult(res));
        }, "mpaas-upgrade-check").start();
    }

    public void update(ClientUpgradeRes res, UpgradeDownloadCallback callback) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        File file = new File(new File(context.getCacheDir(), "upgrade"), "upgrade-" + res.upgradeVersion + ".apk");
        UpgradeDownloadRequest request = new UpgradeDownloadRequest(res.downloadURL, file.getPath());
        UpgradeCallback installer = upgradeCallback;
        new Thread(() -> {
            main.post(() -> callback.onPrepare(request));
            HttpURLConnection connection = null;
            try {
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(res.downloadURL).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    main.post(() -> callback.onFailed(request, code, "HTTP " + code));
                    return;
                }
                long total = connection.getContentLengthLong();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int reported = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        md5.update(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != reported) {
                            reported = percent;
                            main.post(() -> callback.onProgress(request, percent));
                        }
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest()) hex.append(String.format("%02x", b));
                if (!TextUtils.isEmpty(res.fullMd5) && !res.fullMd5.equalsIgnoreCase(hex.toString())) {
                    file.delete();
                    main.post(() -> callback.onFailed(request, -2, "MD5 mismatch"));
                    return;
                }
                main.post(() -> {
                    callback.onFinish(request, file.getPath());
                    if (installer != null) installer.onInstall(file.getPath());
                });
            } catch (Exception e) {
                main.post(() -> callback.onFailed(request, -1, String.valueOf(e)));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }, "mpaas-upgrade-download").start();
    }

    /** The package's length as its server reports it, null when unknown. */
    private static Long packageSize(String url) {
        if (TextUtils.isEmpty(url)) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            long length = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : -1;
            return length < 0 ? null : length;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String installedVersion() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
