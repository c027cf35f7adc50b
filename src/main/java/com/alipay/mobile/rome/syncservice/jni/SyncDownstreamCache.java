/*
 * Static methods that store and read downstream sync messages and message ids through the shared
 * message DAO, returning integer codes. Inserts are written only when C++ bucket processing or
 * per-business C++ processing is enabled, and id cleanup and counting run only when C++ clean is
 * enabled; otherwise these return 0 without touching storage. Failures record their message
 * through SyncDatabaseHelper, so it can be read back as the last error.
 */
package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.model.CacheResult;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.sync.storage.db.SyncMessageDao;

public class SyncDownstreamCache {

    public static int insertMessage(SyncMsgDbModel transaction) {
        // When both switches are off the message is skipped but 0 is still returned, so callers
        // cannot tell a skip from a successful save.
        if (SwitchStrategy.enableCppBucketProcess() || SwitchStrategy.enableCppProcess(transaction.biz)) {
            LogUtils.i("SyncDownstreamCache",  "save message in C++ side [biz=" + transaction.biz + "][sync_key=" + transaction.sKey + "]");
            SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
            CacheResult result = dao.insertMessage(transaction);
            return toResultCode(result);
        } else {
            LogUtils.w("SyncDownstreamCache", "skip save message in C++ side [biz=" + transaction.biz + "][sync_key=" + transaction.sKey + "]");
            return 0;
        }
    }

    public static SyncMsgDbModel queryMessage(String principalId, String bizType, String syncKey) {
        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        // The DAO takes its arguments in reverse order: sync key, business type, then principal
        // id.
        return dao.queryMessage(syncKey, bizType, principalId);
    }

    public static int eraseMessage(long id) {
        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        int result = dao.eraseMessage(id);
        // Any nonzero result counts as failure, and only the fixed text "unknown" is recorded
        // because no message is available here.
        if (result != 0) {
            SyncDatabaseHelper.recordErrorMessage("unknown");
        }
        return result;
    }

    public static int updateMessage(long id) {
        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        return dao.updateMessage(id);
    }

    public static int insertMessageID(String userID, String bizType, String syncKey, String messageId) {
        if (SwitchStrategy.enableCppBucketProcess() || SwitchStrategy.enableCppProcess(bizType)) {
            LogUtils.i("SyncDownstreamCache", "save message id in C++ side [biz=" + bizType + "][message_id=" + messageId + "]");
            SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
            CacheResult result = dao.insertMessageId(syncKey, bizType, messageId, userID);
            return toResultCode(result);
        } else {
            LogUtils.w("SyncDownstreamCache", "skip save message id in C++ side [biz=" + bizType + "][message_id=" + messageId + "]");
            return 0;
        }
    }

    public static int deleteMessageID(int overflow) {
        if (!SwitchStrategy.enableCppClean()) {
            return 0;
        }

        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        return dao.deleteMessageId(overflow);
    }

    public static long queryMessageIDNum() {
        if (!SwitchStrategy.enableCppClean()) {
            return 0L;
        }

        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        return dao.countMessageId();
    }

    /**
     * Maps a DAO result to an integer code: SUCCESS gives 0, DB_CRUPT gives -2, ERROR gives -1,
     * REPEATED_ITEM gives -3, and any other code gives -100. Every non-success code also records
     * the result's message; for example, a duplicate insert returns -3 and leaves its message as
     * the last error.
     */
    private static int toResultCode(CacheResult result) {
        int errorCode = -100;
        switch (result.getCode()) {
            case DB_CRUPT:
                errorCode = -2;
                break;
            case ERROR:
                errorCode = -1;
                break;
            case REPEATED_ITEM:
                errorCode = -3;
                break;
            case SUCCESS:
                return 0;
        }
        SyncDatabaseHelper.recordErrorMessage(result.getMessage());
        return errorCode;
    }
}
