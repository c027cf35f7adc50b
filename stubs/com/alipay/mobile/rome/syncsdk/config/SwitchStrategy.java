// Stand-in for the mPaaS sync SDK's switches (server-set, not served): the native core stores
// and cleans messages, under the database mutex; cache mutex and SharedPreferences merge are off.
package com.alipay.mobile.rome.syncsdk.config;

public final class SwitchStrategy {
    private SwitchStrategy() {}

    public static boolean enableCppBucketProcess() { return true; }

    public static boolean enableCppProcess(String biz) { return true; }

    public static boolean enableCppClean() { return true; }

    public static boolean enableDatabaseMutex() { return true; }

    public static boolean closeCacheMutex() { return false; }

    public static boolean enableSharedPreferenceMerge() { return false; }
}
