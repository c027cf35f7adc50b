/*
 * Keeps one sync stream open per registration and reports its messages and errors to a single
 * WithdrawalCallback. register opens a new stream with the stored extParams as headers and sends
 * one bind message; the stream's observer tracks in isNext whether any message arrived since the
 * last headers. completed ends the current stream and drops the callback so later events are not
 * reported.
 */
package com.mpaas.ai.connection.grpc;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.stream.api.mpaas.MPStreamClient;
import com.alipay.mobile.stream.api.mpaas.MPStreamContext;
import com.alipay.mobile.stream.api.mpaas.MpStreamInfo;
import com.alipay.mobile.stream.api.mpaas.MpStreamResponseObserver;
import com.mpaas.ai.connection.StreamRpcProxyManager;
import com.mpaas.ai.connection.grpc.model.biz.service.mrpc.sync.MGrpcSyncFacade;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SingleSyncMsgPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SyncBindMsgPB;
import com.mpaas.ai.kernel.common.MALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrpcSynWithdrawalController {

    public static final String TAG = "MA_SYNC";
    /**
     * Client of the most recent register call; each call replaces it, and completed does not clear
     * it.
     */
    protected MPStreamClient<SyncBindMsgPB> currentClient;
    protected MPStreamContext currentStreamContext = new MPStreamContext();
    private HashMap extParams;
    private WithdrawalCallback withdrawalCallback;

    public void setWithdrawalCllback(WithdrawalCallback withdrawalCllback) {
        this.withdrawalCallback = withdrawalCllback;
    }

    public interface WithdrawalCallback{
        void onNext(SingleSyncMsgPB syncMsg);
        void onError();
    }
    /**
     * False after headers arrive and true after any message; the owner reads it on error to choose
     * between immediate and delayed re-registration.
     */
    public boolean isNext = false;

    public void register(String useId, String agentId, String sceneCode){

        MALogger.i(TAG, "sync register");
        MGrpcSyncFacade streamChatRpcFacade = StreamRpcProxyManager.getInstance().getStreamingRpcProxy(MGrpcSyncFacade.class);
        // A new context per registration, also kept in currentStreamContext.
        MPStreamContext mpRequestContext = currentStreamContext = new MPStreamContext();
        if(extParams != null)
            mpRequestContext.header = extParams;
        MALogger.i(extParams!=null ? extParams.toString() : "extParams is null");
        MpStreamResponseObserver<SingleSyncMsgPB> chatResultPBMpStreamResponseObserver = new MpStreamResponseObserver<SingleSyncMsgPB>() {
            public void onInitHeaders(Map<String, String> headers) {
                MALogger.i(TAG,"traceId:"+ headers.get("mgw-traceid"));
                isNext = false;
            }
            @Override
            public void onNext(SingleSyncMsgPB msg) {
                MALogger.i(TAG,JSONObject.toJSONString(msg));
                isNext = true;
                if(withdrawalCallback != null)
                    withdrawalCallback.onNext(msg);
            }
            // Only a signal is passed on; the error details are logged here.
            public void onError(MpStreamInfo error) {

                MALogger.i(TAG,JSONObject.toJSONString(error));
                if(withdrawalCallback != null)
                    withdrawalCallback.onError();
            }
            // Completion only logs; no callback is made.
            public void onCompleted() {
                MALogger.i(TAG,"onCompleted");
            }
        };
        currentClient = StreamRpcProxyManager.getInstance().getMPStreamSyncClient(streamChatRpcFacade,currentStreamContext,chatResultPBMpStreamResponseObserver);

        // The bind message carries the user id, the scene code and one fixed params entry
        // default=sync.
        SyncBindMsgPB chatReq = new SyncBindMsgPB();

        MapStringString params = new MapStringString();
        List<EntryStringString> list = new ArrayList<>();
        EntryStringString entryStringString1 = new EntryStringString();
        entryStringString1.key = "default";
        entryStringString1.value = "sync";
        list.add(entryStringString1);
        params.entries = list;

        chatReq.userId = useId;
        chatReq.sceneCode = sceneCode;
        chatReq.params = params;
        MALogger.d(TAG,"chatReq:" + JSONObject.toJSONString(chatReq));
        // With no client the bind message is not sent and register returns quietly.
        if (currentClient != null) {
            MALogger.i(TAG,"sync next");
            currentClient.next(chatReq);
        }
    }

    public void setExtParams(HashMap extParams) {
        this.extParams = extParams;
    }

    public void completed() {
        MALogger.i(TAG,"completed");
        // The callback is dropped only when a client exists; completing the stream and then
        // nulling the callback stops events after this point from reaching the owner.
        if(currentClient != null) {
            currentClient.complete();
            withdrawalCallback = null;
        }
    }
}
