/*
 * Checks the device's current firmware version against the server and reads the response for
 * Bluetooth and IPC upgrades. checkVersion validates the version string, sends it through
 * MRpcClient and returns the raw response, even a failed one, so callers hand it to the helper
 * functions. Each need* helper requires success, code 200 and a non-null download URL. The info
 * and description getters return null unless the matching need* check passes.
 */
package com.melvonex.antling.service.rpc.rpcRequest

import com.melvonex.antling.service.model.otaData
import com.melvonex.antling.service.model.otadate
import com.melvonex.antling.service.request.ApiGlassesDeviceCheckVersionGetReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import kotlin.text.Regex

/**
 * 版本检查 RPC
 */
object CheckVersionRpc {
    private const val TAG = "GLASS_CheckVersionRpc_"

    /**
     * 检查版本
     *
     * @param version 当前版本号（格式 x.x.x.x）
     * @return 版本检查响应，失败返回null
     */
    suspend fun checkVersion(
        version: String?
    ): otadate? {
        return try {
            // 检查版本号
            if (version.isNullOrBlank()) {
                MPLogger.error(TAG, "checkVersion: 版本号不能为空")
                return null
            }

            if (!version.matches(Regex("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$"))) {
                MPLogger.error(TAG, "checkVersion: 版本号格式错误，正确格式：x.x.x.xxx（如 0.1.4.213），当前版本：$version")
                return null
            }

            // 构建请求参数
            val req = ApiGlassesDeviceCheckVersionGetReq()
            req.version = version

            // 发送请求
            val result = MRpcClient.asyncCall {
                apiGlassesDeviceCheckVersionGet(req)
            }

            // 打印响应
            val resultJson = Gson().toJson(result)
            MPLogger.info(TAG, "checkVersion result = $resultJson")

            // Both branches only log. The result is returned either way, so a failure code still
            // reaches the caller, and a null result from the call is returned as null.
            if (result?.success == true && result.code == 200) {
                MPLogger.info(TAG, "检查版本成功：bluetoothVersion=${result.data?.bluetoothVersion}, ipcVersion=${result.data?.ipcVersion}")
            } else {
                // This code-to-message mapping is used only for the log. For example, 403 logs the
                // tenant-mismatch text, and any unlisted or null code logs the unknown-error text.
                val errorMsg = when (result?.code) {
                    400 -> "版本号格式错误"
                    401 -> "无效的API密钥"
                    403 -> "API密钥与租户不匹配"
                    500 -> "版本信息异常"
                    else -> "未知错误"
                }
                MPLogger.error(TAG, "检查版本失败：code=${result?.code}, error=$errorMsg")
            }

            result
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            MPLogger.error(TAG, "检查版本异常：${e.message}", e)
            null
        }
    }

    /**
     * 判断是否需要蓝牙固件升级
     */
    fun needBluetoothUpdate(response: otadate?): Boolean {
        return response?.success == true &&
                response.code == 200 &&
                response.data?.bluetoothDownloadUrl != null
    }

    /**
     * 判断是否需要IPC固件升级
     */
    fun needIpcUpdate(response: otadate?): Boolean {
        return response?.success == true &&
                response.code == 200 &&
                response.data?.ipcDownloadUrl != null
    }

    /**
     * 获取蓝牙固件下载信息（版本、下载地址、文件大小）
     */
    fun getBluetoothDownloadInfo(response: otadate?): Triple<String, String, Long>? {
        return if (needBluetoothUpdate(response)) {
            // The elvis returns exit the whole function with null when the version or the URL is
            // missing; a missing file size becomes 0L instead.
            Triple(
                response?.data?.bluetoothVersion ?: return null,
                response?.data?.bluetoothDownloadUrl ?: return null,
                response?.data?.bluetoothFileSize ?: 0L
            )
        } else null
    }

    /**
     * 获取IPC固件下载信息（版本、下载地址、文件大小）
     */
    fun getIpcDownloadInfo(response: otadate?): Triple<String, String, Long>? {
        return if (needIpcUpdate(response)) {
            Triple(
                response?.data?.ipcVersion ?: return null,
                response?.data?.ipcDownloadUrl ?: return null,
                response?.data?.ipcFileSize ?: 0L
            )
        } else null
    }

    /**
     * 获取蓝牙固件更新说明
     */
    fun getBluetoothUpdateDesc(response: otadate?): List<String>? {
        return if (needBluetoothUpdate(response)) {
            response?.data?.bluetoothUpdateDesc
        } else null
    }

    /**
     * 获取IPC固件更新说明
     */
    fun getIpcUpdateDesc(response: otadate?): List<String>? {
        return if (needIpcUpdate(response)) {
            response?.data?.ipcUpdateDesc
        } else null
    }

}
