// Stand-in for the mPaaS framework's MicroApplicationContext (the host program, not served): it
// creates each framework service stand-in on its first lookup and keeps it; startApp hands an
// H5 app's "url" to the system as a VIEW intent; loadBundle marks a bundle of the host's
// BundleManager as loaded. At the framework's start it reads the meta info of the bundles this
// host ships (BUNDLE_META_INFOS) and creates and starts each service that they describe as not
// lazy; a lazy one starts on its first lookup by interface.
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
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroApplicationContext {
    /** The generated meta info class of each bundle the host ships. */
    private static final String[] BUNDLE_META_INFOS = {"com.mpaas.ai.com_mpaas_ai_FrameworkMetaInfo"};
    private static final String TAG = "MicroApplicationContext";

    private final Application application;
    private final Map<String, Object> services = new HashMap<>();
    private final Map<String, ServiceDescription> bundleServices = new HashMap<>();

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
            } else if (bundleServices.containsKey(name)) {
                return startBundleService(bundleServices.get(name));
            } else {
                return null;
            }
            services.put(name, service);
        }
        return service;
    }

    /** The framework's start: reads the bundles' meta info and starts the services not lazy. */
    synchronized void startBundles() {
        for (String metaInfo : BUNDLE_META_INFOS) {
            Map<String, List<MicroDescription<?>>> descriptions = new HashMap<>();
            try {
                ((MetaInfoCfg) Class.forName(metaInfo).getDeclaredConstructor().newInstance())
                        .initDescriptionsWithMap(descriptions);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "bundle meta info " + metaInfo + " not loaded: " + e);
                continue;
            }
            for (List<MicroDescription<?>> list : descriptions.values()) {
                for (MicroDescription<?> description : list) {
                    if (description instanceof ServiceDescription) {
                        ServiceDescription service = (ServiceDescription) description;
                        bundleServices.put(service.getInterfaceClass(), service);
                    }
                }
            }
        }
        for (ServiceDescription service : new ArrayList<>(bundleServices.values())) {
            if (!service.isLazy()) {
                findServiceByInterface(service.getInterfaceClass());
            }
        }
    }

    private Object startBundleService(ServiceDescription description) {
        MicroService service;
        try {
            service = (MicroService) Class.forName(description.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "service " + description.getClassName() + " not created: " + e);
            return null;
        }
        // Kept before it starts, so that a lookup from its onCreate finds it.
        services.put(description.getInterfaceClass(), service);
        service.create(null);
        return service;
    }

    public Application getApplicationContext() {
        return application;
    }

    /** The top activity (empty while none is shown). */
    public WeakReference<Activity> getTopActivity() {
        return new WeakReference<>(LauncherApplicationAgent.getTopActivity());
    }

    /** The top activity, or the application while none is shown. */
    public Context getTopApplication() {
        Activity top = LauncherApplicationAgent.getTopActivity();
        return top != null ? top : application;
    }

    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        String url = params == null ? null : params.getString("url");
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "startApp " + targetAppId + ": no url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "startApp " + targetAppId + ": nothing opens " + url);
        }
    }

    public void loadBundle(String bundleName) {
        BundleManager.getInstance().load(bundleName);
    }
}
