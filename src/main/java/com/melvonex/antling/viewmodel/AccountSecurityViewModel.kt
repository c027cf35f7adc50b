/*
 * Exposes account operations as cold Flows. Profile updates and account deletion each call their
 * RPC's sendRequest inside a flow builder moved to Dispatchers.IO. Avatar uploads are handed to a
 * FileUploadViewModel owned by this instance. Nothing is sent until a caller collects, and each
 * new collection sends the request again.
 */
package com.melvonex.antling.viewmodel

import com.melvonex.antling.service.request.ApiGlassesuserDeletebycontactGetReq
import com.melvonex.antling.service.request.ApiGlassesuserUpdatePostReq
import com.melvonex.antling.service.rpc.rpcRequest.UserDeleteRpc
import com.melvonex.antling.service.rpc.rpcRequest.UserUpdateRpc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File

class AccountSecurityViewModel : BaseViewModel() {
    private val TAG = "GLASS_AccountSecurityViewModel_"
    private val fileUploadVM = FileUploadViewModel()

    fun updateUserProfile(userUpdateInfo: ApiGlassesuserUpdatePostReq): Flow<Boolean> = flow {
        emit(UserUpdateRpc.sendRequest(userUpdateInfo))
    }.flowOn(Dispatchers.IO)

    fun uploadAvatar(file: File): Flow<String> {
        return fileUploadVM.uploadFile(file)
    }

    /**
     * Builds the delete request with only the contact field set, then emits the RPC's Boolean
     * result once.
     */
    fun deleteUser(contact: String): Flow<Boolean> = flow {
        val deleteUserReq = ApiGlassesuserDeletebycontactGetReq().apply {
            this.contact = contact
        }
        emit(UserDeleteRpc.sendRequest(deleteUserReq))
    }.flowOn(Dispatchers.IO)
}
