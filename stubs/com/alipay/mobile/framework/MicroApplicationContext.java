// Stand-in for the mPaaS framework's MicroApplicationContext (the host program, not served): it
// creates each framework service stand-in on its first lookup and keeps it; startApp hands an
// H5 app's "url" to the system as a VIEW intent; loadBundle marks a bundle of the host's
// BundleManager as loaded.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilesdk.clipboard.ClipboardService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.service.PhotoService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    private final Application application;
    private final Map<String, Object> services = new HashMap<>();

    MicroApplicationContext(Application application) {
        this.application = application;
    }

    public synchronized Object findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null) {
            if (ConfigService.class.getName().equals(name)) {
                service = new ConfigService(application);
            } else if (SchemeService.class.getName().equals(name)) {
                service = new SchemeService(application);
            } else if (PhotoService.class.getName().equals(name)) {
                service = new PhotoService();
            } else if (ClipboardService.class.getName().equals(name)) {
                service = new ClipboardService();
            } else if (RpcService.class.getName().equals(name)) {
                service = new RpcService();
            } else if (TaskScheduleService.class.getName().equals(name)) {
                service = new TaskScheduleService();
            } else {
                return null;
            }
            services.put(name, service);
        }
        return service;
    }

    public Application getApplicationContext() {
        return application;
    }

    /** The top activity, or the application while none is shown. */
    public Context getTopApplication() {
        Activity top = LauncherApplicationAgent.getTopActivity();
        return top != null ? top : application;
    }

    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        String url = params == null ? null : params.getString("url");
        if (TextUtils.isEmpty(url)) {
            Log.w("MicroApplicationContext", "startApp " + targetAppId + ": no url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("MicroApplicationContext", "startApp " + targetAppId + ": nothing opens " + url);
        }
    }

    public void loadBundle(String bundleName) {
        BundleManager.getInstance().load(bundleName);
    }
}
