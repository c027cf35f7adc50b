// Stand-in for the mPaaS dynamic-release entity (not served): one released resource, its id and
// version and the file it was downloaded to.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import java.util.HashMap;
import java.util.Map;

public class DynamicReleaseEntity {
    public String resId;
    public String resVersion;
    private final String location;

    public DynamicReleaseEntity(String resId, String resVersion, String location) {
        this.resId = resId;
        this.resVersion = resVersion;
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public Map<String, String> getLogParams() {
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId);
        params.put("resVersion", resVersion);
        return params;
    }
}
