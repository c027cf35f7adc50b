/*
 * Runs a Bluetooth firmware upgrade through OTAManager and forwards its progress to a caller-set
 * OTACallback. initOTA creates the manager and setOtaCallback stores the listener; both come
 * before startOTA. startOTA wraps the listener so the in-progress flag clears on status 2, 6 or 7.
 * cancelOTA and release drop the manager and clear the flag, and release also forgets the
 * callback.
 */
package com.ant.glasses.sdk.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.ota.OTACallback
import com.valrevia.smable3.ota.OTAManager

class BluetoothOtaUtil(private val context: Context) {
    private val TAG = "GLASS_BluetoothOtaUtil_"

    private var mOTAManager: OTAManager? = null
    private var otaCallback: OTACallback? = null
    /**
     * Posts the rejection and startup-failure reports onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Blocks a second startOTA; raised on start, lowered by a terminal status, cancel, release or
     * a startup failure.
     */
    var isOtaInProgress: Boolean = false
        private set

    fun setOtaCallback(callback: OTACallback) {
        otaCallback = callback
    }

    fun initOTA() {
        try {
            MPLogger.info(TAG, "初始化蓝牙OTA")

            mOTAManager = OTAManager(context)
            isOtaInProgress = false

            MPLogger.info(TAG, "蓝牙OTA初始化成功")
        } catch (e: Exception) {
            MPLogger.error(TAG, "初始化蓝牙OTA失败：${e.message}", e)
        }
    }

    fun startOTA(filePath: String) {
        // A repeat call is refused and reported as status 7 with progress 0.0 instead of starting
        // again.
        if (isOtaInProgress) {
            MPLogger.warn(TAG, "OTA正在进行中，请勿重复操作")
            mainHandler.post {
                otaCallback?.onOTAProgress(0.0, 7, "OTA正在进行中")
            }
            return
        }

        try {
            MPLogger.info(TAG, "开始蓝牙OTA，文件路径：$filePath")
            // Raised before the manager call, so the missing-callback branch and the exception
            // path below must lower it again.
            isOtaInProgress = true

            // 回调或OTAManager缺失时均视为未启动
            otaCallback?.let { callback ->
                mOTAManager?.start(filePath, object : OTACallback {
                    override fun onOTAProgress(progress: Double, otaStatus: Int, error: String) {
                        // Failed, done or Bluetooth off ends the upgrade.
                        if (otaStatus == 2 || otaStatus == 6 || otaStatus == 7) isOtaInProgress = false
                        callback.onOTAProgress(progress, otaStatus, error)
                    }
                })
            } ?: run {
                // Reached when no callback was set: no upgrade starts and the flag is reset.
                MPLogger.error(TAG, "OTA回调未设置")
                isOtaInProgress = false
            }

            MPLogger.info(TAG, "OTA任务已启动")
        } catch (e: Exception) {
            MPLogger.error(TAG, "启动蓝牙OTA失败：${e.message}", e)
            isOtaInProgress = false
            mainHandler.post {
                // A startup exception is reported as status 2 with progress 0.0.
                otaCallback?.onOTAProgress(0.0, 2, "启动失败：${e.message}")
            }
        }
    }

    fun cancelOTA() {
        MPLogger.info(TAG, "取消蓝牙OTA")
        isOtaInProgress = false
        mOTAManager?.release()
        // The manager is dropped, so another upgrade needs initOTA first.
        mOTAManager = null
    }

    fun release() {
        MPLogger.info(TAG, "释放蓝牙OTA资源")
        try {
            mOTAManager?.release()
            mOTAManager = null
        } catch (e: Exception) {
            MPLogger.error(TAG, "释放OTAManager失败：${e.message}", e)
        }
        // After release, startOTA finds no callback until setOtaCallback is called again.
        otaCallback = null
        isOtaInProgress = false
    }
}
