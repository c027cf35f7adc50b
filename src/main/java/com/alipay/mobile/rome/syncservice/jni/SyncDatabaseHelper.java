/*
 * Wraps the shared message DAO's transaction calls in static methods that return integer codes: 0
 * on success, -1 when neither the database-mutex switch nor the close-cache-mutex switch is on,
 * and -100 when the DAO throws. When the database mutex is enabled, beginTransaction takes the
 * global lock and commit or rollback releases it, so each begin must be followed by exactly one of
 * them. The message from the last failure is kept on the singleton for getLastError.
 */
package com.alipay.mobile.rome.syncservice.jni;

import android.database.sqlite.SQLiteException;

import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.common.DatabaseMutex;
import com.alipay.mobile.rome.syncservice.sync.storage.db.SyncMessageDao;

public class SyncDatabaseHelper {

    private final SyncMessageDao cache;
    /**
     * Holds the latest recorded error text; it is overwritten by each failed commit or rollback
     * and by the record methods, and never cleared after construction.
     */
    private String lastError;

    private SyncDatabaseHelper() {
        cache = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        lastError = null;
    }

    private static SyncDatabaseHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the singleton, and with it the DAO lookup, until the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        static final SyncDatabaseHelper INSTANCE = new SyncDatabaseHelper();
    }

    public static int beginTransaction() {
        // The lock is taken before the transaction starts, so a concurrent caller blocks here
        // until the owner commits or rolls back.
        if (SwitchStrategy.enableDatabaseMutex()) {
            DatabaseMutex.getLock().lock();
        } else if (!SwitchStrategy.closeCacheMutex()) {
            return -1;
        }

        try {
            getInstance().cache.beginTransaction();
            return 0;
        } catch (Exception e) {
            LogUtils.e("SyncDatabaseHelper", "begin transaction failed [exception=" + e + "]");
            return -100;
        }
    }

    public static int commitTransaction() {
        if (!SwitchStrategy.enableDatabaseMutex() && !SwitchStrategy.closeCacheMutex()) {
            return -1;
        }

        try {
            getInstance().cache.endTransaction(true);
        } catch (SQLiteException e) {
            getInstance().lastError = e.getMessage();
            LogUtils.e("SyncDatabaseHelper", "commit transaction throw exception [exception=" + e + "]");
            return -100;
        } catch (Exception e) {
            getInstance().lastError = e.getMessage();
            LogUtils.e("SyncDatabaseHelper", "commit transaction throw exception [exception=" + e + "]");
            return -100;
        } finally {
            // The unlock sits in finally so the lock is also released on the -100 returns; it is
            // guarded by the same switch that took it.
            if (SwitchStrategy.enableDatabaseMutex()) {
                DatabaseMutex.getLock().unlock();
            }
        }

        return 0;
    }

    public static int rollbackTransaction() {
        if (!SwitchStrategy.enableDatabaseMutex() && !SwitchStrategy.closeCacheMutex()) {
            return -1;
        }

        try {
            getInstance().cache.endTransaction(false);
        } catch (SQLiteException e) {
            getInstance().lastError = e.getMessage();
            LogUtils.e("SyncDatabaseHelper", "rollback transaction throw exception [exception=" + e + "]");
            return -100;
        } catch (Exception e) {
            getInstance().lastError = e.getMessage();
            LogUtils.e("SyncDatabaseHelper", "rollback transaction throw exception [exception=" + e + "]");
            return -100;
        } finally {
            if (SwitchStrategy.enableDatabaseMutex()) {
                DatabaseMutex.getLock().unlock();
            }
        }

        return 0;
    }

    public static String getLastError() {
        return getInstance().lastError;
    }

    public static void recordException(SQLiteException exception) {
        getInstance().lastError = exception.getMessage();
    }

    public static void recordErrorMessage(String errorMessage) {
        getInstance().lastError = errorMessage;
    }

}
