// Stand-in for the mPaaS framework's description manager (the host program, not served): the
// host reads no service descriptions from bundles, so an update is only logged.
package com.alipay.mobile.framework;

import android.content.Context;
import android.util.Log;

import java.util.Collection;

public class DescriptionManager {
    public static DescriptionManager createInstance(Context context) {
        return new DescriptionManager();
    }

    public void updateDescriptionsFromMetaInfoCfg(Collection<String> removed, Collection<String> updated, boolean effect) {
        Log.i("DescriptionManager", "removed " + removed + ", updated " + updated + ", effect " + effect);
    }
}
