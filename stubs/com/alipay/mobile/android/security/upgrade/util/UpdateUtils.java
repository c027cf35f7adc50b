// Stand-in for the mPaaS upgrade SDK's helpers (not served): whether the prompt may show on the
// current network, whether an answer names a package, and the system installer for a package file
// (handed over through the app's FileProvider).
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;

public class UpdateUtils {

    public static boolean checkNetWorkCondition(Integer netType) {
        if (netType == null || netType != 1) {
            return true;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean checkRPCDataIsValid(ClientUpgradeRes res) {
        return res != null && !TextUtils.isEmpty(res.upgradeVersion) && !TextUtils.isEmpty(res.downloadURL);
    }

    public static void installApk(String path) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
