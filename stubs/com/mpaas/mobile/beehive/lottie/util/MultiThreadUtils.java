// Stand-in for the beehive thread helper (mPaaS, not served): background work on a shared pool.
package com.mpaas.mobile.beehive.lottie.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "beehive-lottie");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnBackgroundThread(Runnable task) {
        POOL.execute(task);
    }
}
