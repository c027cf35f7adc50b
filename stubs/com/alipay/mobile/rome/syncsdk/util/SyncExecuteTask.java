// Stand-in for the mPaaS sync SDK's task runner (not served): one daemon scheduler thread.
package com.alipay.mobile.rome.syncsdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SyncExecuteTask {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sync-task");
        t.setDaemon(true);
        return t;
    });

    private SyncExecuteTask() {}

    public static void submitDelayed(Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
