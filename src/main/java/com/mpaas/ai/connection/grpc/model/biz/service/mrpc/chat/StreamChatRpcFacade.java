package com.mpaas.ai.connection.grpc.model.biz.service.mrpc.chat;

import com.alipay.mobile.stream.api.mpaas.MPStreamClient;
import com.alipay.mobile.stream.api.mpaas.MPStreamContext;
import com.alipay.mobile.stream.api.mpaas.MpStreamResponseObserver;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.ChatReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result.ChatResultPB;

/**
 * Streaming chat RPC: each ChatReqPB sent on the client is answered by a stream of ChatResultPB.
 */
public interface StreamChatRpcFacade {

    MPStreamClient<ChatReqPB> streamChat(MPStreamContext context, MpStreamResponseObserver<ChatResultPB> observer);
}
