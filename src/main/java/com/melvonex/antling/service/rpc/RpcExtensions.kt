/*
 * Suspend extension functions on MRpcClient that wrap server API calls. Each wrapper builds a
 * request object where the endpoint needs one, runs the client call inside safeAsyncCall and
 * returns whatever nullable value that gives back.
 */
package com.melvonex.antling.service.rpc

import com.melvonex.antling.service.ElAgent_glassesClient
import com.melvonex.antling.service.model.oneceLoginResult
import com.melvonex.antling.service.model.result
import com.melvonex.antling.service.request.ApiGlassesDeviceDeletePostReq
import com.melvonex.antling.service.request.ApiGlassesDeviceSavePostReq
import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq
import com.melvonex.antling.service.request.ApiGlassesLoginQueryGetReq
import com.melvonex.antling.service.request.ApiSmsSendVerifyCodeGetReq
import com.melvonex.antling.service.request.ApiSmsVerifyCodeGetReq

//服务端接口类
suspend fun MRpcClient.sendSmsCode(phone: String, scene: String): result? {
    // Only phoneNumber is set here, so every other field keeps its default from
    // ApiSmsSendVerifyCodeGetReq.
    val req = ApiSmsSendVerifyCodeGetReq().apply {
        phoneNumber = phone
    }
    return safeAsyncCall { apiSmsSendVerifyCodeGet(req) }
}

suspend fun MRpcClient.verifySmsCode(phone: String, code: String): result? {
    val req = ApiSmsVerifyCodeGetReq().apply {
        phoneNumber = phone
        verifyCode = code
    }
    return safeAsyncCall { apiSmsVerifyCodeGet(req) }
}

suspend fun MRpcClient.getUserInfo(): result? {
    // null is passed in place of a request object.
    return safeAsyncCall { apiGlassesUserInfoGet(null)  }
}
/**
 * Callers build the save and delete requests themselves, and these wrappers pass them through as
 * given.
 */
suspend fun MRpcClient.saveDevice(request: ApiGlassesDeviceSavePostReq): result? {
    return safeAsyncCall { apiGlassesDeviceSavePost(request)  }
}

suspend fun MRpcClient.deleteDevice(request: ApiGlassesDeviceDeletePostReq): result? {
    return safeAsyncCall { apiGlassesDeviceDeletePost(request)  }
}
suspend fun MRpcClient.getToken(): result? {

    return safeAsyncCall { apiGlassesGetTokenGet() }
}

suspend fun MRpcClient.loginInit(): result? {

    return safeAsyncCall { apiGlassesLoginIniGet() }
}

/**
 * This wrapper returns oneceLoginResult? instead of result?, so safeAsyncCall's result type
 * follows from the wrapped call.
 */
suspend fun MRpcClient.loginQuery(certifyId: String): oneceLoginResult? {
    val req = ApiGlassesLoginQueryGetReq().apply {
        // Without this., the parameter certifyId would shadow the request field, and assigning to
        // it would not compile because it is a val.
        this.certifyId = certifyId
    }
    return safeAsyncCall { apiGlassesLoginQueryGet(req) }
}

suspend fun MRpcClient.getEncode(): result? {

    return safeAsyncCall { apiGlassesEncodeGet()}
}

suspend fun MRpcClient.submitFeedback(request: ApiGlassesFeedbackSavePostReq): result? {
    return safeAsyncCall { apiGlassesFeedbackSavePost(request) }
}
