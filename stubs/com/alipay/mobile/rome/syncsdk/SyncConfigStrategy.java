// Stand-in for the mPaaS sync SDK's config strategy (not served): the init request is not merged.
package com.alipay.mobile.rome.syncsdk;

public final class SyncConfigStrategy {
    private SyncConfigStrategy() {}

    public static boolean isInitMergeOpened() {
        return false;
    }
}
