// Stand-in for the mPaaS upgrade SDK's forced-exit hook (not served): asked before the app is
// closed for a forced upgrade.
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobile.framework.MicroApplicationContext;

public interface UpgradeForceExitCallback {
    boolean needForceExit(boolean checkBeforeUpgrade, MicroApplicationContext microApplicationContext);

    void doForceExit(boolean checkBeforeUpgrade, MicroApplicationContext microApplicationContext);
}
