/*
 * Keeps the device's reported Bluetooth firmware version, its IPC version and the latest server
 * version-check result in process memory, and answers whether an update is offered.
 * saveCheckResult records the time of saving, and getCheckResult hides a result older than 24
 * hours. Every update query reads through getCheckResultForce instead, so it ignores that age. The
 * download-info and description getters each first run the matching need check and return null
 * when it fails, so callers get data only for an offered update.
 */
package com.melvonex.antling.util

import com.melvonex.antling.service.model.otadate
import com.mpaas.mas.adapter.api.MPLogger

object FirmwareVersionManager {
    private const val TAG = "FirmwareVersionManager_"
    
    // 当前设备蓝牙 主板固件版本
    private var currentFirmwareVersion: String? = null
    
    // 当前设备 IPC 版本（已去掉点号）
    private var currentIpcVersion: String? = null
    
    // 版本检查结果
    private var checkVersionResult: otadate? = null
    
    // 版本检查结果有效期（24小时）
    private const val CACHE_VALID_DURATION = 24 * 60 * 60 * 1000L
    
    // 记录版本检查时间
    private var lastCheckTime: Long = 0
    
    /**
     * 设置当前设备蓝牙固件版本
     */
    fun setFirmwareVersion(version: String) {
        currentFirmwareVersion = version
        MPLogger.info(TAG, "设备固件版本: $version")
    }
    
    /**
     * 获取当前设备蓝牙固件版本
     */
    fun getFirmwareVersion(): String? {
        return currentFirmwareVersion
    }
    
    /**
     * 设置当前设备 IPC 版本
     * 保存去掉点号后的格式化版本
     */
    fun setIpcVersion(version: String) {
        // 去掉所有点号（如 "5.0.17" -> "5017"）
        currentIpcVersion = version.replace(".", "")
        // Logs both the raw and the dot-stripped form; "5.0.17" and "50.1.7" both become "5017".
        MPLogger.info(TAG, "设备IPC版本: $version -> 格式化后: $currentIpcVersion")
    }
    
    /**
     * 获取当前设备 IPC 版本（已去掉点号）
     */
    fun getIpcVersion(): String? {
        return currentIpcVersion
    }
    
    /**
     * 保存版本检查结果
     */
    fun saveCheckResult(result: otadate?) {
        checkVersionResult = result
        // The time is recorded even when result is null, so a saved null still counts as a fresh
        // check for getCheckResult.
        lastCheckTime = System.currentTimeMillis()
        MPLogger.info(TAG, "保存版本检查结果: success=${result?.success}, bluetoothVersion=${result?.data?.bluetoothVersion}, ipcVersion=${result?.data?.ipcVersion}")
    }
    
    /**
     * 获取版本检查结果
     * @return 如果缓存未过期，返回缓存的结果；否则返回 null
     */
    fun getCheckResult(): otadate? {
        val now = System.currentTimeMillis()
        // The comparison is strictly greater, so a result exactly 24 hours old is still returned;
        // while lastCheckTime is at its initial 0, the difference is the whole epoch time, so
        // nothing is returned before the first save.
        val isExpired = (now - lastCheckTime) > CACHE_VALID_DURATION
        
        return if (isExpired) {
            MPLogger.info(TAG, "版本检查缓存已过期")
            null
        } else {
            checkVersionResult
        }
    }
    
    /**
     * 获取版本检查结果（不检查过期）
     */
    fun getCheckResultForce(): otadate? {
        return checkVersionResult
    }
    
    /**
     * 判断是否需要蓝牙固件升级
     * 逻辑：如果 success 为 true、code 为 200 且 bluetoothDownloadUrl 不为空，则表示有新版本可以升级
     */
    fun needBluetoothUpdate(): Boolean {
        // Reads the cached result whatever its age, so an expired result still decides this answer
        // until clearCache or clearCheckResult runs.
        val result = getCheckResultForce() ?: return false
        // success == true treats a null success as false, and only a non-null bluetoothDownloadUrl
        // is required, so an empty URL string still counts as an offered update.
        return result.success == true && 
               result.code == 200 &&
               result.data?.bluetoothDownloadUrl != null
    }
    
    /**
     * 判断是否需要 IPC 升级
     * 逻辑：如果 success 为 true、code 为 200 且 ipcDownloadUrl 不为空，则表示有新版本可以升级
     */
    fun needIpcUpdate(): Boolean {
        val result = getCheckResultForce() ?: return false
        return result.success == true && 
               result.code == 200 &&
               result.data?.ipcDownloadUrl != null
    }
    
    /**
     * 判断是否需要升级（蓝牙或 IPC 任一需要升级）
     */
    fun needUpdate(): Boolean {
        // Short-circuits: the IPC check runs only when no Bluetooth update is offered.
        return needBluetoothUpdate() || needIpcUpdate()
    }
    
    /**
     * 清除版本检查缓存
     */
    fun clearCache() {
        checkVersionResult = null
        // Resetting the time to 0 makes getCheckResult report expiry until the next save, the same
        // effect as clearCheckResult.
        lastCheckTime = 0
        MPLogger.info(TAG, "清除版本检查缓存")
    }
    
    /**
     * 清除版本检查结果（强制下次重新检查）
     */
    fun clearCheckResult() {
        checkVersionResult = null
        lastCheckTime = 0
        MPLogger.info(TAG, "清除版本检查结果，下次将重新检查版本")
    }
    
    /**
     * 获取蓝牙下载信息
     * @return Triple<version, downloadUrl, fileSize>，如果不需要升级则返回 null
     */
    fun getBluetoothDownloadInfo(): Triple<String, String, Long>? {
        if (!needBluetoothUpdate()) {
            return null
        }
        // The need check has already shown that the result and its URL exist; a null
        // bluetoothVersion still makes the whole method return null.
        val result = getCheckResultForce() ?: return null
        val version = result.data?.bluetoothVersion ?: return null
        val downloadUrl = result.data?.bluetoothDownloadUrl ?: return null
        // A missing file size becomes 0 and does not suppress the download info.
        val fileSize = result.data?.bluetoothFileSize ?: 0L
        return Triple(version, downloadUrl, fileSize)
    }

    fun getIpcDownloadInfo(): Triple<String, String, Long>? {
        if (!needIpcUpdate()) {
            return null
        }
        val result = getCheckResultForce() ?: return null
        // Uses the same rules as the Bluetooth variant, applied to the IPC fields.
        val version = result.data?.ipcVersion ?: return null
        val downloadUrl = result.data?.ipcDownloadUrl ?: return null
        val fileSize = result.data?.ipcFileSize ?: 0L
        return Triple(version, downloadUrl, fileSize)
    }
    
    /**
     * 获取蓝牙更新描述列表
     */
    fun getBluetoothUpdateDesc(): List<String>? {
        if (!needBluetoothUpdate()) {
            return null
        }
        // This can still be null when an update is offered but the result carries no description
        // list.
        return getCheckResultForce()?.data?.bluetoothUpdateDesc
    }
    
    /**
     * 获取 IPC 更新描述列表
     */
    fun getIpcUpdateDesc(): List<String>? {
        if (!needIpcUpdate()) {
            return null
        }
        return getCheckResultForce()?.data?.ipcUpdateDesc
    }
}
