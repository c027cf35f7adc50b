package com.melvonex.antling.upgrade;

import android.content.Context;
import android.widget.Toast;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.melvonex.antling.bailing.Bailingual;

/**
 * Reads the upgrade check's answer: statuses 202/204 (prompt) and 203/206 (forced) offer a newer
 * version; tells the user when the answer is unusable or nothing is newer.
 */
public class CheckVersionServiceImplCustom {

    public static boolean hasNewVersion(ClientUpgradeRes res) {
        if (res == null || res.resultStatus == null) {
            return false;
        }
        int status = res.resultStatus;
        return status == 202 || status == 203 || status == 204 || status == 206;
    }

    public static void dealDataInValid(Context context) {
        Toast.makeText(context, Bailingual.INSTANCE.getText("upgrade_version_11", "版本信息获取失败，请稍后重试"), Toast.LENGTH_SHORT).show();
    }

    public static void dealHasNoNewVersion(Context context, ClientUpgradeRes res) {
        Toast.makeText(context, Bailingual.INSTANCE.getText("upgrade_version_10", "当前已经是最新版本"), Toast.LENGTH_SHORT).show();
    }
}
