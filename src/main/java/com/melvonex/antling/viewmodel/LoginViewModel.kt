/*
 * Exposes a lookup of user info by contact as a cold flow, which calls UserGetRpc on the IO
 * dispatcher each time it is collected.
 */
package com.melvonex.antling.viewmodel

import com.melvonex.antling.service.rpc.rpcRequest.UserGetRpc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoginViewModel : BaseViewModel() {
    /**
     * 根据联系方式获取用户信息
     */
    fun getUserInfoByContact(contact: String): Flow<String?> = flow {
        emit(UserGetRpc.sendRequest(contact))
    }.flowOn(Dispatchers.IO)
}
