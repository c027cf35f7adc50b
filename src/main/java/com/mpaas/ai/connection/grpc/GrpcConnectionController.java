/*
 * Streams chat queries to an agent over mPaaS gRPC and watches a second sync stream that can
 * cancel the current chat. Each query opens a new chat stream, sends one request and relays
 * headers, chunks, errors and completion to the caller's observer or the global one. The first
 * query also creates and registers the sync controller; its messages go to the latest query's
 * observer, may set chatWithdrawn to drop further chunks, and call abort. abort completes both
 * streams, drops the sync controller and cancels pending re-registration, so the next query
 * registers sync again.
 */
package com.mpaas.ai.connection.grpc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.stream.api.mpaas.MPStreamClient;
import com.alipay.mobile.stream.api.mpaas.MPStreamContext;
import com.alipay.mobile.stream.api.mpaas.MpStreamInfo;
import com.alipay.mobile.stream.api.mpaas.MpStreamResponseObserver;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.connection.IConnectionController;
import com.mpaas.ai.connection.StreamResponseObserver;
import com.mpaas.ai.connection.StreamRpcProxyManager;
import com.mpaas.ai.connection.grpc.model.biz.service.mrpc.chat.StreamChatRpcFacade;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.ChatReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result.ChatResultPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SingleSyncMsgPB;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.ai.kernel.common.Utils;
import com.mpaas.ai.kernel.exception.MAExceptionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrpcConnectionController implements IConnectionController {

    public static final String TAG = "MA_GRPC";

    /**
     * Client of the latest chat stream; replaced on each query and set to null by abort.
     */
    protected MPStreamClient<ChatReqPB> mpStreamClient;

    protected MPStreamContext currentStreamContext = new MPStreamContext();

    /**
     * Runs the delayed re-registration on the main looper, so the controller can be built on any
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only resolves the framework RpcService through the micro-application context; the config
     * object is not read.
     */
    @Override
    public void onInit(JSONObject object) {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
    }

    @Override
    public void query(Query query,String agentId) {
        // Passes a null observer, so the global observer set earlier receives the replies.
        query(query,agentId,null);
    }

    @Override
    public void query(Query query,String agentId, StreamResponseObserver observer) {
        // Passes a null scene code into the request.
        query(query,agentId,null,observer);
    }

    /**
     * Set when a WITHDRAW_CHAT sync message arrives; while set, chat chunks are not forwarded.
     * Cleared at each query and on chat error or completion.
     */
    private boolean chatWithdrawn = false;

    @Override
    public void query(final Query query, final String agentId, final String sceneCode, final StreamResponseObserver streamResponseObserver) {

        chatWithdrawn = false;
        // May be null when neither observer is set; every use below checks for that.
        final StreamResponseObserver finalObserver = streamResponseObserver == null ? globalObserver:streamResponseObserver;
        // Updated on every query because the sync callback below is built once and reads this
        // field when a message arrives.
        syncObserver = finalObserver;

        // Built only when absent, so it lives across queries until abort sets it to null; it keeps
        // the extParams map set at creation, and a later setExtParams here does not reach it.
        if(grpcSynWithdrawalController == null) {
            grpcSynWithdrawalController = new GrpcSynWithdrawalController();
            grpcSynWithdrawalController.setExtParams(extParams);
            grpcSynWithdrawalController.setWithdrawalCllback(new GrpcSynWithdrawalController.WithdrawalCallback() {
                // If the sync stream delivered a message since its last headers, registration is
                // retried at once; otherwise it is retried after a minute. Both use the user,
                // agent and scene of the query that created this callback.
                @Override
                public void onError() {
                    if (grpcSynWithdrawalController.isNext) {
                        iniGrpcSynWithdrawalController(query.getUserId(), agentId, sceneCode);
                    } else {
                        delayInit(query, agentId, sceneCode);
                    }
                }

                @Override
                public void onNext(SingleSyncMsgPB msg) {
                    // Messages without content are ignored. Any other message, of any sync type,
                    // is forwarded and then ends both streams through abort.
                    if(msg.messageContent == null)
                        return;
                    Log.i(TAG,"Sync onNext");
                    if(msg.messageContent.syncType.equals("WITHDRAW_CHAT")){
                        chatWithdrawn = true;
                    }
                    if (syncObserver != null)
                        syncObserver.onNext(msg);
                    abort();
                }
            });
            iniGrpcSynWithdrawalController(query.getUserId(), agentId, sceneCode);
        }


        StreamChatRpcFacade streamChatRpcFacade = StreamRpcProxyManager.getInstance().getStreamingRpcProxy(StreamChatRpcFacade.class);
        // A fresh context per query, also kept in currentStreamContext, which is what the client
        // below is opened with; extParams becomes its header map.
        MPStreamContext mpRequestContext = currentStreamContext = new MPStreamContext();
        if(extParams != null)
            mpRequestContext.header = extParams;
        MpStreamResponseObserver<ChatResultPB> chatResultPBMpStreamResponseObserver = new MpStreamResponseObserver<ChatResultPB>() {
            // The response headers are handed to onOpen as the observer's request argument.
            public void onInitHeaders(Map<String, String> headers) {
                MALogger.d(TAG,"onInitHeaders: "+headers);
                if (finalObserver != null)
                    finalObserver.onOpen(headers);
            }
            @Override
            public void onNext(ChatResultPB chatResultPB) {
                MALogger.d(TAG,"onNext: "+chatResultPB);
                if (!chatWithdrawn && finalObserver != null)
                    finalObserver.onNext(chatResultPB);
            }
            public void onError(MpStreamInfo error) {
                MALogger.e(TAG,"onError: "+error.msg+"---"+error.code);
                // Clearing the flag when the stream ends lets later chunks through again.
                chatWithdrawn = false;
                if (finalObserver != null)
                    finalObserver.onError(MAExceptionFactory.createException(error));
            }
            public void onCompleted() {
                chatWithdrawn = false;
                MALogger.d(TAG,"onCompleted");
                if (finalObserver != null)
                    finalObserver.onClosed();
            }
        };
        // May return null after the proxy manager's retries, which sleep 500 ms each on this
        // thread.
        mpStreamClient = StreamRpcProxyManager.getInstance().getMPStreamChatClient(streamChatRpcFacade,currentStreamContext,chatResultPBMpStreamResponseObserver);

        ChatReqPB chatReq = new ChatReqPB();
        chatReq.queryType = query.getQueryType();
        chatReq.userId = query.getUserId();
        chatReq.sessionId = query.getSessionId();
        chatReq.query = query.getQuery();
        chatReq.params = Utils.getExtInfo(query.getExtParams());
        // Always an empty list; the request text goes in the query field.
        chatReq.queryList = new ArrayList<>();
        chatReq.agentId = agentId;
        chatReq.sceneCode = sceneCode;
        MALogger.d(TAG,"chatReq:" + JSONObject.toJSONString(chatReq));
        // One request is sent per stream; when no client could be opened, the observer gets an
        // error built from a fixed code instead.
        if (mpStreamClient != null) {
            Log.i(TAG,"mpStreamClient");
            mpStreamClient.next(chatReq);
        }
        else {
            Log.i(TAG,"mpStreamClient is null");
            if(finalObserver != null)
                finalObserver.onError(MAExceptionFactory.createException("22200000"));
            else
                MALogger.e(TAG,"finalObserver is null");
        }
    }



    @Override
    public void abort() {
        if (mpStreamClient != null) {
            MALogger.d(TAG,"abort");
            mpStreamClient.complete();
            mpStreamClient = null;
        }
        if(grpcSynWithdrawalController != null){
            grpcSynWithdrawalController.completed();
            grpcSynWithdrawalController = null;
        }
        // Drops every pending post, including a delayed sync re-registration.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    protected StreamResponseObserver globalObserver;
    private HashMap extParams;

    @Override
    public void setGlobalResponseObserver(StreamResponseObserver observer){
        this.globalObserver = observer;
    }

    @Override
    public void setExtParams(HashMap extParams) {
        this.extParams = extParams;
    }



    private GrpcSynWithdrawalController grpcSynWithdrawalController;

    // Observer of the latest query; sync messages are forwarded to it.
    private StreamResponseObserver syncObserver;

    /**
     * Reads the field at call time, so the sync controller must be non-null here.
     */
    private void iniGrpcSynWithdrawalController(String useId,String agentId,String sceneCode){
        grpcSynWithdrawalController.register(useId,agentId,sceneCode);
    }

    /**
     * Turns each top-level key into a string entry via getString; for example {"n":1} gives one
     * entry n=1, and null gives an empty list.
     */
    private List<EntryStringString> getExtInfo(JSONObject jsonObject){
        List<EntryStringString> list = new ArrayList<>();
        if(jsonObject == null)
            return list;
        for (String key:jsonObject.keySet()) {
            EntryStringString entryStringString = new EntryStringString();
            entryStringString.key = key;
            entryStringString.value = jsonObject.getString(key);
            list.add(entryStringString);
        }
        return list;
    }

    // Re-registers the sync stream after one minute
    private void delayInit(Query query,String agentId,String sceneCode){
        // Clearing first keeps at most one delayed re-registration pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iniGrpcSynWithdrawalController(query.getUserId(),agentId,sceneCode);
            }
        },60000);

    }

}
