// Stand-in for the mPaaS sync service's database mutex (not served).
package com.alipay.mobile.rome.syncservice.common;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DatabaseMutex {
    private static final Lock LOCK = new ReentrantLock();

    private DatabaseMutex() {}

    public static Lock getLock() {
        return LOCK;
    }
}
