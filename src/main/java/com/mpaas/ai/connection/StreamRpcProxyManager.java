package com.mpaas.ai.connection;

import android.util.Log;

import com.alipay.mobile.stream.api.mpaas.MPStreamClient;
import com.alipay.mobile.stream.api.mpaas.MPStreamContext;
import com.alipay.mobile.stream.api.mpaas.MPStreamingRPC;
import com.alipay.mobile.stream.api.mpaas.MpStreamResponseObserver;
import com.mpaas.ai.connection.grpc.model.biz.service.mrpc.chat.StreamChatRpcFacade;
import com.mpaas.ai.connection.grpc.model.biz.service.mrpc.sync.MGrpcSyncFacade;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.ChatReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result.ChatResultPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SingleSyncMsgPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SyncBindMsgPB;

/**
 * Process-wide singleton, so the chat retry counter below is shared by every caller.
 */
public class StreamRpcProxyManager {

    private String TAG = "StreamRpcProxyManager";

    private static volatile StreamRpcProxyManager instance;

    public static StreamRpcProxyManager getInstance(){
        if(instance == null) {
            synchronized (StreamRpcProxyManager.class) {
                if (instance == null)
                    instance = new StreamRpcProxyManager();
            }
        }
        return instance;
    }

    public <T>T getStreamingRpcProxy(Class<T> streamingRPCClass) {
        return MPStreamingRPC.getStreamingRpcProxy(streamingRPCClass);
    }

    // Retries up to three times, 500 ms apart, when no stream client could be created
    public synchronized MPStreamClient<ChatReqPB> getMPStreamChatClient(StreamChatRpcFacade streamChatRpcFacade, MPStreamContext mpRequestContext, MpStreamResponseObserver<ChatResultPB> chatResultPBMpStreamResponseObserver) {
        // A null client means the stream could not be created. A non-null client, or the end of a
        // run, resets the retry count.
        MPStreamClient<ChatReqPB> mpStreamClient = streamChatRpcFacade.streamChat(mpRequestContext, chatResultPBMpStreamResponseObserver);
        if(mpStreamClient != null){
            chatReconnectCount = 0;
            return mpStreamClient;
        }else{
            try {
                // Blocks the calling thread for 500 ms. An interrupt is logged and ends the retries.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.i("MA_"+TAG,e.toString());
                Thread.currentThread().interrupt();
                chatReconnectCount = 0;
                return null;
            }
            // With the count at 0: four attempts are made (counts 0, 1, 2, 3), each failure
            // sleeps, so an all-null run takes about 2 s before returning null.
            if(chatReconnectCount == 3) {
                chatReconnectCount = 0;
                return null;
            }
            chatReconnectCount++;
            return getMPStreamChatClient(streamChatRpcFacade,mpRequestContext,chatResultPBMpStreamResponseObserver);
        }


    }

    /**
     * Reset on success and when a run ends in null, so every call gets its full retries.
     */
    private int chatReconnectCount = 0;

    public MPStreamClient<SyncBindMsgPB> getMPStreamSyncClient(MGrpcSyncFacade streamChatRpcFacade, MPStreamContext mpRequestContext, MpStreamResponseObserver<SingleSyncMsgPB> chatResultPBMpStreamResponseObserver) {
        return streamChatRpcFacade.sync(mpRequestContext, chatResultPBMpStreamResponseObserver);
    }
}
