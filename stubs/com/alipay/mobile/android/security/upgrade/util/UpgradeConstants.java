// Stand-in for the mPaaS upgrade SDK's constants (not served): the answers of fastCheckHasNewVersion.
package com.alipay.mobile.android.security.upgrade.util;

public class UpgradeConstants {
    public static final int NO_NEW_VERSION = 0;
    public static final int HAS_NEW_VERSION = 1;
    /** No answer from the upgrade check. */
    public static final int CHECK_FAILED = -1;
}
