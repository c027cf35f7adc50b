package com.mpaas.ai.connection.grpc.model.biz.service.mrpc.sync;

import com.alipay.mobile.stream.api.mpaas.MPStreamClient;
import com.alipay.mobile.stream.api.mpaas.MPStreamContext;
import com.alipay.mobile.stream.api.mpaas.MpStreamResponseObserver;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SingleSyncMsgPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SyncBindMsgPB;

/**
 * Sync stream: after a SyncBindMsgPB the server pushes SingleSyncMsgPB messages (withdrawals) for
 * that user and scene.
 */
public interface MGrpcSyncFacade {

    MPStreamClient<SyncBindMsgPB> sync(MPStreamContext context, MpStreamResponseObserver<SingleSyncMsgPB> observer);
}
