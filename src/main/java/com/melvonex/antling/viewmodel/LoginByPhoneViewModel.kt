/*
 * Turns login-related RPC calls into flows for the UI layer. Every method except alipayAuth wraps
 * one blocking request in a flow builder, emits that request's single result and shifts the work
 * onto Dispatchers.IO. The view model holds no state that these methods share, so the code itself
 * does not force any order of calls.
 */
package com.melvonex.antling.viewmodel

import android.app.Activity

import com.melvonex.antling.model.response.UserInfo
import com.melvonex.antling.service.rpc.rpcRequest.AlipayAuthRpc
import com.melvonex.antling.service.rpc.rpcRequest.EncodeConfigGetRpc
import com.melvonex.antling.service.rpc.rpcRequest.SmsSendVerifyCodeRpc
import com.melvonex.antling.service.rpc.rpcRequest.SmsVerifyCodeRpc
import com.melvonex.antling.service.rpc.rpcRequest.UserGetRpc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoginByPhoneViewModel : BaseViewModel() {
    private val TAG = "GLASS_LoginViewModel_"

    /**
     * 获取编码配置
     */
    fun getEncodeConfig(): Flow<String?> = flow {
        // Flows are cold, so the RPC runs only when the flow is collected, and runs again on each
        // new collection; flowOn changes only the upstream context, so the collector stays on its
        // own dispatcher.
        emit(EncodeConfigGetRpc.sendRequest())
    }.flowOn(Dispatchers.IO)

    /**
     * 发送短信验证码
     */
    fun sendVerificationCode(phoneNumber: String): Flow<Boolean> = flow {
        emit(SmsSendVerifyCodeRpc.sendRequest(phoneNumber))
    }.flowOn(Dispatchers.IO)

    /**
     * 校验短信验证码
     * @param phoneNumber 手机号
     * @param verificationCode 验证码
     */
    fun verifyCode(phoneNumber: String, verificationCode: String): Flow<Boolean> = flow {
        emit(SmsVerifyCodeRpc.sendRequest(phoneNumber, verificationCode))
    }.flowOn(Dispatchers.IO)

    /**
     * 验证码登录时根据联系方式获取用户信息
     */
    fun getUserInfoByContact(contact: String): Flow<String?> = flow {
        emit(UserGetRpc.sendRequest(contact))
    }.flowOn(Dispatchers.IO)

    /**
     * 通过授权码获取用户信息并保存
     */
    fun getUserInfoAndSaveByAuthCode(authCode: String): Flow<UserInfo?> = flow {
        emit(AlipayAuthRpc.getUserInfoAndSave(authCode))
    }.flowOn(Dispatchers.IO)

    /**
     * 发起支付宝授权
     */
    fun alipayAuth(
        activity: Activity,
        authInfo: String,
        onAuthSuccess: (authCode: String) -> Unit,
        onAuthFailure: (resultCode: String) -> Unit
    ) {
        // Results come back only through the two callbacks, not through a flow, and this call is
        // made directly on the caller's thread.
        AlipayAuthRpc.authWithUserInfo(activity, authInfo, onAuthSuccess, onAuthFailure)
    }
}
