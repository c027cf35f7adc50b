/*
 * Static methods that insert, look up and erase uplink sync messages through the shared message
 * DAO, turning a reply flag into a callback type on insert and back into needResponse on lookup.
 */
package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.sync.model.SyncUplinkMsgItem;
import com.alipay.mobile.rome.syncservice.sync.storage.db.SyncMessageDao;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkCallbackType;

public class SyncUpstreamCache {

    public static long insertMessage(String uid, int priority, long genId, boolean needsReply, SyncUpMessage syncMessage) {
        // 默认上行不需要回调(TYPE_NONE)，如果需要回调传递TYPE_NORMAL
        SyncUplinkCallbackType callbackType = SyncUplinkCallbackType.TYPE_NONE;
        // needsReply true selects TYPE_NORMAL, which queryMessage later reads back as needResponse
        // = true.
        if (needsReply) { //上行需要回调
            callbackType = SyncUplinkCallbackType.TYPE_NORMAL;
        }

        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        return dao.insertMessage(uid, priority, genId, syncMessage, callbackType);
    }

    public static int queryMessage(String principalId, String receiver, SyncUplinkMsgItem syncMsg) {
        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        // The item is not passed to the DAO; needResponse is set only when the result is 0, from
        // the callbackType the item already carries.
        int result = dao.queryUplink(receiver, principalId);
        if (result == 0) {
            syncMsg.needResponse = syncMsg.callbackType == SyncUplinkCallbackType.TYPE_NORMAL;
        }
        return result;
    }

    public static int eraseMessage(long id) {
        SyncMessageDao dao = SyncMessageDao.getInstance(AppContextHelper.getApplicationContext());
        return dao.eraseUplinkMessage(id);
    }
}
