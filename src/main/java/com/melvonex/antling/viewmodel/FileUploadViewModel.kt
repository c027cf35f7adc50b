/*
 * Uploads a local file as a multipart request through a Retrofit service and exposes the returned
 * URL as a cold flow. When collected, uploadFile checks the file, builds the part, calls the
 * service and emits the response text once, all on the IO dispatcher; failures are logged and
 * rethrown.
 */
package com.melvonex.antling.viewmodel

import com.melvonex.antling.api.FileUploadApiService
import com.melvonex.antling.network.RetrofitClient
import com.mpaas.mas.adapter.api.MPLogger

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 文件上传ViewModel
 */
class FileUploadViewModel : BaseViewModel() {

    private val TAG = "GLASS_FileUploadViewModel_"
    /**
     * Created when the view model is constructed, from RetrofitClient.fileUploadRetrofit.
     */
    private val fileUploadApiService = RetrofitClient.fileUploadRetrofit.create(FileUploadApiService::class.java)

    /**
     * 文件上传
     */
    fun uploadFile(file: File): Flow<String> = flow {
        try {
            // Missing or zero-length files fail before any network call; the exception passes
            // through the catch below, so it is logged and rethrown.
            if (!file.exists()) {
                throw IllegalArgumentException("文件不存在：${file.absolutePath}")
            }
            if (file.length() == 0L) {
                throw IllegalArgumentException("文件为空")
            }
            MPLogger.info(TAG, "开始上传文件：${file.absolutePath}, 大小：${file.length()} bytes")
            // Sent as generic binary whatever the file extension; the body is read from the file
            // when the request is written.
            val requestFile = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            val filePart = MultipartBody.Part.createFormData(
                name = "file",
                filename = file.name,
                body = requestFile
            )
            
            //上传文件  filePart 是要上传的文件
            val response = fileUploadApiService.uploadFile(filePart)
            // The response text is used as the URL unchanged, with no parsing.
            val fileUrl = response.string()
            
            MPLogger.info(TAG, "文件上传成功，URL: $fileUrl")
            emit(fileUrl)
        } catch (e: Exception) {
            MPLogger.info(TAG, "文件上传失败：${e.message}")
            // Rethrowing hands the original exception to the collector, so nothing is emitted on
            // failure.
            throw e
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 带回调的文件上传
     */
    fun uploadFileWithCallback(
        file: File,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        uploadFile(file)
            .flowOn(Dispatchers.Main)
    }
}
