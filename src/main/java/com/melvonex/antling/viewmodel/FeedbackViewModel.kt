/*
 * Wraps one feedback submission in a cold flow, so nothing is sent until a collector subscribes,
 * and then exactly one RPC result is delivered.
 */
package com.melvonex.antling.viewmodel

import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq
import com.melvonex.antling.service.rpc.rpcRequest.FeedBackRpc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 用户反馈viewmodel
 */
class FeedbackViewModel : BaseViewModel() {

    private val TAG = "GLASS_FeedbackViewModel_"

    fun sendFeedbackInfo(feedbackInfo: ApiGlassesFeedbackSavePostReq): Flow<Boolean> = flow<Boolean> {
        // flowOn moves this RPC call onto the IO dispatcher; its Boolean is emitted once, and any
        // exception reaches the collector.
        emit(FeedBackRpc.sendRequest(feedbackInfo))
    }.flowOn(Dispatchers.IO)
}
