// Stand-in for the mPaaS sync core's packet dispatcher (not served). A packet is JSON: userId,
// biz, sKey, messageId, data. As the native core does, it stores the message through
// SyncDownstreamCache in a SyncDatabaseHelper transaction, moves the biz's sync key on through
// SyncConfigManager, and hands a newly stored message to the ISyncCallback registered for its
// biz; a message already stored is not handed on again.
package com.alipay.mobile.rome.syncservice.sync2.handler;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.jni.SyncConfigManager;
import com.alipay.mobile.rome.syncservice.jni.SyncDatabaseHelper;
import com.alipay.mobile.rome.syncservice.jni.SyncDownstreamCache;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.sync.register.Biz;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncPacketDispatcher {
    private static final SyncPacketDispatcher INSTANCE = new SyncPacketDispatcher();

    private final Map<String, ISyncCallback> callbacks = new ConcurrentHashMap<>();

    public static SyncPacketDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerBizCallback(String biz, ISyncCallback callback) {
        callbacks.put(biz, callback);
    }

    public void dispatch(byte[] bytes) {
        dispatch(bytes, DownstreamDataRequest.DataSource.direct, null, null);
    }

    public void dispatch(byte[] bytes, DownstreamDataRequest.DataSource source, Map<String, String> ext, String mmtpData) {
        SyncMsgDbModel model = parse(bytes);
        if (model == null) return;
        SyncDatabaseHelper.beginTransaction();
        int code = SyncDownstreamCache.insertMessage(model);
        if (code == 0) {
            Biz config = SyncConfigManager.queryConfig(model.userId, model.biz);
            int principal = config != null && config.principalIdType != 0 ? config.principalIdType : 2;
            SyncConfigManager.updateSyncKey(model.userId, model.biz, "", principal, Long.parseLong(model.sKey));
            SyncDatabaseHelper.commitTransaction();
            if (deliver(model)) SyncDownstreamCache.updateMessage(model.id);
        } else {
            SyncDatabaseHelper.rollbackTransaction();
            LogUtils.w("SyncPacketDispatcher", "not stored [code=" + code + "][" + SyncDatabaseHelper.getLastError() + "]");
        }
    }

    /** True when a callback took the message. */
    boolean deliver(SyncMsgDbModel model) {
        ISyncCallback callback = callbacks.get(model.biz);
        if (callback == null) return false;
        SyncMessage message = new SyncMessage();
        message.biz = model.biz;
        message.userId = model.userId;
        message.id = model.messageId;
        message.msgData = model.msgData;
        callback.onReceiveMessage(message);
        return true;
    }

    static SyncMsgDbModel parse(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            SyncMsgDbModel model = new SyncMsgDbModel();
            model.userId = json.getString("userId");
            model.biz = json.getString("biz");
            model.sKey = String.valueOf(json.getLong("sKey"));
            model.messageId = json.optString("messageId");
            model.msgData = json.optString("data");
            return model;
        } catch (JSONException e) {
            LogUtils.e("SyncPacketDispatcher", "bad packet: " + e.getMessage());
            return null;
        }
    }
}
