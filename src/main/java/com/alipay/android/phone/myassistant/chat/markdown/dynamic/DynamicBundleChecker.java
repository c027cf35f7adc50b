/*
 * Gives one shared checker for the markdown extension bundle and the feature bundle. Here
 * requireBundles only writes a trace log, and isBundleReady returns true.
 */
package com.alipay.android.phone.myassistant.chat.markdown.dynamic;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class DynamicBundleChecker {
    public static final String TAG = "MYA_DynamicBundleChecker";
    public static final String MARKWON_BUNDLE_NAME = "android-phone-wallet-markwon_ext";
    public static final String FEATURE_BUNDLE_NAME = "android-phone-wallet-myassistant";
    private static DynamicBundleChecker sInstance = new DynamicBundleChecker();

    /**
     * The instance is created when the class loads, so the locked branch runs only if the field is
     * null.
     */
    public static DynamicBundleChecker getInstance() {
        if (sInstance == null) {
            synchronized (DynamicBundleChecker.class) {
                if (sInstance == null) {
                    sInstance = new DynamicBundleChecker();
                }
            }
        }
        return sInstance;
    }

    private DynamicBundleChecker() {

    }

    public void requireBundles(IBundleLoaderListener listener) {
        LoggerFactory.getTraceLogger().info(TAG, "requireBundle >> start deal.");
    }

    public boolean isBundleReady() {
        return true;
    }
}
