/*
 * Routes a URL to a platform handler: app-scheme links go to SchemeService, and web links open in
 * an H5 container app started with a fixed app id.
 */
package com.alipay.android.phone.myassistant.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeService;

import io.noties.markwon.utils.MDLogger;

public class SchemeHandler {

    private static final String TAG = "SchemeHandler";

    public static boolean openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            MDLogger.d(TAG, "openUrl url is null");
            return false;
        }
        if (url.startsWith("alipays://") || url.startsWith("zhixiaobao://")) {
            SchemeService schemeService = (SchemeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(SchemeService.class.getName());
            schemeService.process(Uri.parse(url));
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            startH5App(url);
            return true;
        }
        return false;
    }

    /**
     * 如果是以 http 开头的页面，则启动 H5 应用打开
     */
    public static void startH5App(String url) {
        // Any text starting with "http" passes this check; other input is only logged.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Bundle params = new Bundle();
            params.putString("url", url);
            String appId = "20000067";
            if (TextUtils.isEmpty(appId)) {
                MDLogger.w(TAG, "The argument appid can't be empty.");
                return;
            }
            // The URL reaches the started app through the "url" entry of params.
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, appId, params);
        } else {
            MDLogger.w(TAG, String.format("url: %s ", url));
        }
    }
}
