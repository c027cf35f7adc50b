// Stand-in for the mPaaS device info (not served): brand, model and OS release from
// android.os.Build; the client id is the device's UTDevice id.
package com.alipay.mobile.common.info;

import android.os.Build;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.ta.utdid2.device.UTDevice;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getmMobileBrand() {
        return Build.BRAND;
    }

    public String getmMobileModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getClientId() {
        return UTDevice.getUtdid(LauncherApplicationAgent.getInstance().getApplicationContext());
    }
}
