/*
 * Runs an over-the-air update of the glasses' IPC side over a direct Wi-Fi link. initNetwork
 * registers a DeviceListener and opens the IPC through AntGlassesManager. When the device reports
 * Wi-Fi open, a WifiDirectConnector is built, and its ConnectionListener events reach the caller's
 * IPCOtaCallback. The caller then probes get_list2 over HTTP and calls startOta, which hashes the
 * file on a worker thread and POSTs it with progress reports. A five-minute main-looper timer then
 * waits for handleBluetoothOtaStateUpdate. setOtaCallback should come first and initNetwork must
 * precede the rest, because okHttpClient and mainHandler are lateinit; isOtaInProgress,
 * currentCall and timeoutRunnable are shared across these paths.
 */
package com.ant.glasses.sdk.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.IPCWifiState
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCOTALocalState
import com.ant.glasses.sdk.model.IPCWifiInfo
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState
import java.io.File
import java.io.IOException
import java.net.Socket
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

/**
 * IPC 眼镜 OTA 升级工具类
 * <p>
 * 封装 IPC 网络访问、Wi-Fi 直连和 OTA 升级功能，使用单个 OkHttp 实例处理所有网络请求。
 * <p>
 * 使用流程：
 * 1. 实现 IPCOtaCallback 接口并设置回调
 * 2. 调用 initNetwork() 初始化 OkHttp 实例并打开 IPC
 * 3. IPC WiFi 打开成功后自动初始化 WifiDirectConnector
 * 4. 调用 requestGetList2() 确认设备通信正常
 * 5. 在 WiFi 连接成功后调用 startOta(otaFilePath) 开始 OTA 升级
 * <p>
 * 使用单个OkHttp实例处理所有网络请求：
 * - 请求get_list2，确认设备通信正常
 * - 上传OTA文件
 */
class IPCOtaUtil : WifiDirectConnector.ConnectionListener {
    private val TAG = "GLASS_IPCOtaUtil_"

    /**
     * Never reassigned; it is passed unchanged as the second constructor argument of every
     * WifiDirectConnector this class builds.
     */
    private val TARGET_MAC = "00:11:22:33:44:55"
    /**
     * Overwritten with info.wifiName on the Wi-Fi-open event, just before initWifiDirectConnector
     * reads it, so each connector gets the name reported in that event.
     */
    private var TARGET_NAME = "SmartDevice" // 打开WiFi成功后替换为设备WiFi名称

    /**
     * Stays null until the first Wi-Fi-open event; release tears it down and nulls it.
     */
    private var wifiConnector: WifiDirectConnector? = null

    // IPC设备地址
    private val ipcDeviceUrl get() = WifiDirectConnector.ipcDeviceUrl


    // 单个OkHttp实例，处理所有网络请求
    private lateinit var okHttpClient: OkHttpClient

    // 主线程Handler
    private lateinit var mainHandler: Handler

    // OTA回调
    private var otaCallback: IPCOtaCallback? = null

    // 当前请求Call，用于取消请求
    private var currentCall: Call? = null

    // 是否已初始化
    private var isNetworkInitialized = false

    // OTA进行中标志
    private var isOtaInProgress = false

    // OTA超时检测（从OTA文件上传完成后开始）
    private var timeoutRunnable: Runnable? = null
    /**
     * 5 × 60 × 1000 = 300,000 ms; armed only after an upload gets a 2xx response.
     */
    private val otaTimeoutMs = 5 * 60 * 1000L // 5分钟超时

    // 上下文
    private var context: Context? = null

    /**
     * 设备监听器
     */
    val listener = object : DeviceListener {
        // These callbacks call otaCallback directly rather than through mainHandler, so they run
        // on whatever thread AntGlassesManager delivers them. Codes 3 and any code other than 8 or
        // 14 end the OTA and cancel the timer. Codes 8 and 14 only log, leaving isOtaInProgress
        // and any running timeout untouched.
        override fun onIPCExceptionChanged(exception: IPCException) {
            super.onIPCExceptionChanged(exception)
            MPLogger.debug(TAG, "onIPCExceptionChanged called: errorCode=${exception.errorCode}, errorMessage=${exception.errorMessage}")
            if (exception.errorCode == 3) {
                isOtaInProgress = false
                stopTimeoutDetection()
                otaCallback?.onOtaFailed("电量过低，无法进行OTA升级")
            } else if (exception.errorCode == 8) {
                // 设备忙(ERROR_CODE_BUSY)：只记录日志，不中断OTA
                MPLogger.debug(TAG, "设备忙(ERROR_CODE_BUSY)，等待设备空闲后继续...")
            } else if (exception.errorCode == 14) {
                // 设备忙(ERROR_CODE_BUSY_PHOTO_RECORD)：只记录日志，不中断OTA
                MPLogger.debug(TAG, "设备忙(ERROR_CODE_BUSY_PHOTO_RECORD)，等待设备空闲后继续...")
            } else {
                isOtaInProgress = false
                stopTimeoutDetection()
                otaCallback?.onOtaFailed("打开WiFi失败：${exception.errorMessage}")
            }
        }

        override fun onIPCWifiInfoChanged(info: IPCWifiInfo) {
            super.onIPCWifiInfoChanged(info)
            MPLogger.debug(TAG, "onIPCWifiInfoChanged called: $info")
            // Only the open-success state builds a connector; every other state is logged and
            // reports nothing to the callback.
            if (info.state == IPCWifiState.STATE_IPC_WIFI_OPEN_SUCCESSFULLY) {
                MPLogger.debug(TAG, "打开 WiFi 成功：$info")
                TARGET_NAME = info.wifiName
                // 初始化WiFi直连
                initWifiDirectConnector()
            } else {
                MPLogger.debug(TAG, "打开 WiFi 失败：$info")
            }
        }
    }

    /**
     * 初始化网络组件
     * @param context 应用上下文
     */
    fun initNetwork(context: Context) {
        MPLogger.info(TAG, "initNetwork")
        this.context = context
        // mainHandler is created before addListener and openIPC because a Wi-Fi-open event leads
        // to a connector whose onConnected and onError post through mainHandler.
        // isNetworkInitialized becomes true only if openIPC returns without throwing. After any
        // exception, requestGetList2 and startOta keep rejecting calls.
        try {
            // 初始化OkHttp（使用单个实例处理所有网络请求）
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)      // 连接超时：1分钟
                .readTimeout(300, TimeUnit.SECONDS)         // 读取超时：5分钟
                .writeTimeout(300, TimeUnit.SECONDS)        // 写入超时：5分钟
                .retryOnConnectionFailure(true)
                .build()

            // 初始化主线程Handler
            mainHandler = Handler(Looper.getMainLooper())

            // 注册设备监听器
            AntGlassesManager.getInstance().addListener(listener)

            // 打开 IPC
            AntGlassesManager.getInstance().openIPC(1, 2)

            isNetworkInitialized = true

        } catch (e: Exception) {
            val errorMsg = "网络组件初始化失败：${e.message}"
            MPLogger.error(TAG, errorMsg, e)
            // If setOtaCallback has not been called yet, otaCallback is null and this failure is
            // only logged.
            otaCallback?.onOtaFailed(errorMsg)
        }
    }

    /**
     * 设置OTA回调
     * @param callback 回调接口
     */
    fun setOtaCallback(callback: IPCOtaCallback) {
        this.otaCallback = callback
    }

    /**
     * 初始化WiFi直连（在IPC WiFi打开成功后调用）
     */
    private fun initWifiDirectConnector() {
        try {
            // context is set only by initNetwork, so a Wi-Fi event arriving without it is reported
            // as a failure instead of building a connector.
            val ctx = this.context
            if (ctx == null) {
                MPLogger.error(TAG, "Context未初始化")
                otaCallback?.onOtaFailed("Context未初始化")
                return
            }

            // 初始化WiFi直连
            wifiConnector = WifiDirectConnector(
                ctx,
                TARGET_MAC,
                TARGET_NAME,
                this
            )

            // 只使用连接能力，不自动处理socket数据传输
            wifiConnector?.setAutoHandleDataTransfer(false)

            // 开始连接
            wifiConnector?.initialize()

            // With automatic data transfer turned off, the link is used only for reachability; the
            // OTA upload travels over HTTP through okHttpClient.
            MPLogger.info(TAG, "初始化WiFi直连（已禁用自动数据传输）")

        } catch (e: Exception) {
            val errorMsg = "WiFi 直连初始化失败：${e.message}"
            MPLogger.error(TAG, errorMsg, e)
            otaCallback?.onOtaFailed(errorMsg)
        }
    }

    // ==================== WifiDirectConnector.ConnectionListener 实现 ====================

    override fun onConnected(isGroupOwner: Boolean, socket: Socket) {
        // Posted to the main thread like the other asynchronous results, so the caller may start
        // requestGetList2 or startOta from here.
        MPLogger.info(TAG, "WiFi连接成功，isGroupOwner: $isGroupOwner")
        mainHandler.post {
            otaCallback?.onWifiConnected()
        }
    }

    override fun onError(message: String) {
        MPLogger.error(TAG, "发生错误：$message")
        mainHandler.post {
            otaCallback?.onOtaFailed("发生错误：$message")
        }
    }

    /**
     * Status text is only logged; it is not forwarded to otaCallback.
     */
    override fun onStatusUpdate(status: String) {
        MPLogger.info(TAG, "状态更新：$status")
    }

    // ==================== WifiDirectConnector.ConnectionListener 实现结束 ====================

    /**
     * 请求get_list2，确认设备通信正常
     */
    fun requestGetList2() {
        // Guards against use before initNetwork, which would otherwise fail on the uninitialised
        // lateinit okHttpClient.
        if (!isNetworkInitialized) {
            MPLogger.error(TAG, "网络未初始化，请先调用 initNetwork()")
            otaCallback?.onOtaFailed("网络未初始化")
            return
        }

        try {
            MPLogger.debug(TAG, "请求get_list2，确认设备通信正常...")

            val getList2Url = "$ipcDeviceUrl/get_list2"

            val getList2Request = Request.Builder()
                .url(getList2Url)
                .get()
                .build()

            // 取消之前的请求
            currentCall?.let { previousCall ->
                if (!previousCall.isCanceled() && !previousCall.isExecuted()) {
                    previousCall.cancel()
                }
            }

            // 发起新请求
            val call = okHttpClient.newCall(getList2Request)
            currentCall = call

            // Runs on OkHttp's dispatcher thread; each outcome is posted to mainHandler before
            // touching otaCallback.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = "请求get_list2失败：${e.message}"
                    MPLogger.error(TAG, errorMessage, e)
                    mainHandler.post {
                        // Failures are reported only if this call is still currentCall. A later
                        // request replaces it, and cancelOta nulls it, so failures from superseded
                        // or cancelled calls stay silent.
                        if (call == currentCall) {
                            otaCallback?.onOtaFailed("请求设备失败：${e.message}")
                        }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val statusCode = response.code
                        MPLogger.info(TAG, "get_list2响应：$statusCode")

                        // Any 2xx status counts as ready; the response body is never read.
                        if (response.isSuccessful) {
                            // 只要HTTP请求成功就回调onDeviceReady
                            mainHandler.post {
                                otaCallback?.onDeviceReady()
                            }
                        } else {
                            mainHandler.post {
                                otaCallback?.onOtaFailed("设备未准备好：$statusCode")
                            }
                        }
                    } finally {
                        // Closing releases the connection even when the callback posting throws.
                        response.close()
                    }
                }
            })

        } catch (e: Exception) {
            val errorMessage = "请求get_list2异常：${e.message}"
            MPLogger.error(TAG, errorMessage, e)
            otaCallback?.onOtaFailed("请求设备异常：${e.message}")
        }
    }

    /**
     * 启动OTA升级
     * 流程：1. 计算OTA文件MD5 2. 上传OTA文件 3. 等待设备安装
     * @param otaFilePath OTA文件路径（本地文件路径）
     */
    fun startOta(otaFilePath: String) {
        if (!isNetworkInitialized) {
            MPLogger.error(TAG, "网络未初始化，请先调用 initNetwork()")
            otaCallback?.onOtaFailed("网络未初始化")
            return
        }

        // Both checks run on the caller's thread. The flag is set before the worker thread starts,
        // so a second immediate startOta is rejected instead of racing.
        if (isOtaInProgress) {
            MPLogger.warn(TAG, "OTA正在进行中，请勿重复操作")
            otaCallback?.onOtaFailed("OTA正在进行中")
            return
        }
        isOtaInProgress = true

        // Worker thread because calculateMD5 reads the whole file; uploadOtaFile only enqueues, so
        // the thread ends soon after.
        Thread {
            try {
                val otaFile = File(otaFilePath)
                if (!otaFile.exists()) {
                    mainHandler.post {
                        otaCallback?.onOtaFailed("OTA文件不存在")
                    }
                    // The in-progress flag is cleared before returning, so a retry is not blocked.
                    isOtaInProgress = false
                    return@Thread
                }

                // 计算文件MD5
                val md5 = calculateMD5(otaFile)
                MPLogger.info(TAG, "OTA文件路径：$otaFilePath，文件大小：${otaFile.length()} bytes，MD5：$md5")

                // 标记OTA进行中
                isOtaInProgress = true

                // 准备上传OTA文件
                mainHandler.post {
                    // Local state 1 at 0% marks the phase between hashing and the first upload
                    // progress (state 4).
                    otaCallback?.onLocalStateUpdate(IPCOTALocalState(1, 0, "准备上传OTA文件"))
                }

                // 上传OTA文件
                uploadOtaFile(otaFile, md5)

            } catch (e: Exception) {
                // Also catches I/O errors from calculateMD5, such as an unreadable file, and
                // clears the flag so a retry is allowed.
                val errorMessage = "OTA启动失败：${e.message}"
                MPLogger.error(TAG, errorMessage, e)
                isOtaInProgress = false
                mainHandler.post {
                    otaCallback?.onOtaFailed("OTA启动失败：${e.message}")
                }
            }
        }.start()
    }

    /**
     * 上传OTA文件（使用OkHttp进度监听）
     */
    private fun uploadOtaFile(otaFile: File, md5: String) {
        try {
            // 创建文件请求体（带进度监听）
            val fileBody: RequestBody = ProgressRequestBody(
                otaFile,
                "application/octet-stream".toMediaType()
            ) { bytesWritten, contentLength ->
                val progress = if (contentLength > 0) {
                    ((bytesWritten * 100) / contentLength).toInt()
                } else {
                    0
                }

                // 100 is excluded, so the final listener call at end of file posts nothing; 100%
                // is reported only as local state 5 after a 2xx response.
                if (progress in 0..99) {
                    MPLogger.debug(TAG, "OTA文件上传进度：$progress%")
                    mainHandler.post {
                        otaCallback?.onLocalStateUpdate(
                            IPCOTALocalState(4, progress, "正在上传OTA文件")
                        )
                    }
                }
            }

            // 构建请求
            val fileName = otaFile.name
            // The file's own name becomes the path segment, e.g. fw.bin is posted to
            // ipcDeviceUrl/OTA/fw.bin.
            val otaUrl = "$ipcDeviceUrl/OTA/$fileName"

            // The md5 header carries the 32-character lowercase hex digest computed from the same
            // file the body streams.
            val otaRequest = Request.Builder()
                .url(otaUrl)
                .post(fileBody)
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("md5", md5)
                .build()

            MPLogger.info(TAG, "开始上传OTA文件，URL：$otaUrl，文件大小：${otaFile.length()} bytes")

            // 取消之前的请求
            currentCall?.let { previousCall ->
                if (!previousCall.isCanceled() && !previousCall.isExecuted()) {
                    previousCall.cancel()
                }
            }

            // 发起新请求
            val call = okHttpClient.newCall(otaRequest)
            currentCall = call

            // 异步执行OTA请求
            call.enqueue(object : Callback {
                // Flag and timer are cleared for every failure, but only the current call notifies
                // otaCallback.
                override fun onFailure(call: Call, e: IOException) {
                    val errorMessage = "OTA文件上传失败：${e.message}"
                    MPLogger.error(TAG, errorMessage, e)
                    isOtaInProgress = false
                    stopTimeoutDetection()
                    mainHandler.post {
                        if (call == currentCall) {
                            otaCallback?.onOtaFailed("OTA文件上传失败：${e.message}")
                        }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        MPLogger.info(TAG, "OTA文件上传响应：${response.code}")

                        // On success the flag stays true; only a device state 3 or 4, a timeout,
                        // an error event or cancelOta clears it afterwards.
                        if (response.isSuccessful) {
                            MPLogger.info(TAG, "OTA文件上传成功，等待IPC进入安装状态（超时时间：5分钟）")
                            mainHandler.post {
                                otaCallback?.onLocalStateUpdate(
                                    IPCOTALocalState(5, 100, "文件上传完成，等待设备安装")
                                )
                            }
                            // 启动5分钟超时检测，等待设备安装状态
                            startTimeoutDetection()
                        } else {
                            MPLogger.error(TAG, "OTA文件上传失败，响应码：${response.code}")
                            isOtaInProgress = false
                            // 响应在finally中关闭，须在投递到主线程之前读取响应体
                            val errorBody = response.body?.string() ?: "未知错误"
                            mainHandler.post {
                                if (call == currentCall) {
                                    otaCallback?.onOtaFailed("OTA文件上传失败：${response.code} - $errorBody")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Catches failures while reading the error body or posting, so the flag is
                        // still cleared.
                        MPLogger.error(TAG, "处理OTA上传响应异常：${e.message}", e)
                        isOtaInProgress = false
                        mainHandler.post {
                            otaCallback?.onOtaFailed("处理OTA上传响应异常：${e.message}")
                        }
                    } finally {
                        response.close()
                    }
                }
            })

        } catch (e: Exception) {
            // Covers synchronous failures while building or enqueuing the request, such as an
            // invalid URL.
            val errorMessage = "上传OTA文件异常：${e.message}"
            MPLogger.error(TAG, errorMessage, e)
            isOtaInProgress = false
            stopTimeoutDetection()
            mainHandler.post {
                otaCallback?.onOtaFailed("上传OTA文件异常：${e.message}")
            }
        }
    }

    /**
     * 计算文件MD5
     */
    private fun calculateMD5(file: File): String {
        // Streams the file in 8192-byte chunks, so memory use does not grow with file size. Each
        // of the 16 digest bytes is formatted as two lowercase hex digits, giving 32 characters.
        // Java's formatter treats a negative byte as unsigned, so -1 becomes "ff".
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(8192)
        var bytesRead: Int

        file.inputStream().use { inputStream ->
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }

        val digestBytes = digest.digest()
        return digestBytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * 启动超时检测
     * 从OTA文件上传完成后开始，5分钟后超时
     * 如果超时时OTA仍在进行中，则判定OTA失败
     */
    private fun startTimeoutDetection() {
        MPLogger.info(TAG, "启动超时检测：5分钟内必须收到设备安装状态，否则OTA失败")

        // 创建新的超时检测
        timeoutRunnable = Runnable {
            if (isOtaInProgress) {
                MPLogger.error(TAG, "OTA超时，5分钟内未收到设备安装状态更新")
                isOtaInProgress = false
                mainHandler.post {
                    otaCallback?.onOtaFailed("OTA超时，5分钟内未收到设备安装状态更新")
                }
            }
        }

        mainHandler.postDelayed(timeoutRunnable!!, otaTimeoutMs)
    }

    /**
     * 停止超时检测
     */
    private fun stopTimeoutDetection() {
        // No-op when no timer is armed, so failure paths may call it unconditionally.
        timeoutRunnable?.let { runnable ->
            mainHandler.removeCallbacks(runnable)
            timeoutRunnable = null
        }
    }

    /**
     * 处理蓝牙OTA状态更新
     * 根据设备端OTA状态：
     * - state=1: 停止超时检测，转发状态
     * - state=2: 停止超时检测，转发状态
     * - state=3: 结束OTA，停止超时检测，转发状态
     * - state=4: OTA失败，回调错误码
     * @param state 蓝牙OTA状态对象
     */
    fun handleBluetoothOtaStateUpdate(state: BleIPCOTAState) {
        // Called by outside code; the state handling runs on the caller's thread, and only
        // callback delivery is posted to main. States 1 and 2 cancel the timeout but keep the OTA
        // marked in progress, so from then on only state 3, state 4 or cancelOta end it. Any other
        // mState value is ignored.
        MPLogger.info(TAG, "收到IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}, code=${state.mCode}")

        when (state.mState) {
            1 -> {
                stopTimeoutDetection()
                mainHandler.post {
                    otaCallback?.onDeviceStateUpdate(state)
                }
            }
            2 -> {
                stopTimeoutDetection()
                mainHandler.post {
                    otaCallback?.onDeviceStateUpdate(state)
                }
            }
            3 -> {
                isOtaInProgress = false
                stopTimeoutDetection()
                mainHandler.post {
                    otaCallback?.onDeviceStateUpdate(state)
                }
            }
            4 -> {
                isOtaInProgress = false
                stopTimeoutDetection()
                mainHandler.post {
                    otaCallback?.onOtaFailed("OTA失败，错误码：${state.mCode}")
                }
            }
        }
    }

    /**
     * 取消OTA升级
     * 取消当前OTA过程，但不影响Wi-Fi连接
     */
    fun cancelOta() {
        // Leaves the Wi-Fi link and IPC open; only the HTTP call, flag and timer are reset.
        MPLogger.info(TAG, "取消OTA升级")

        isOtaInProgress = false
        stopTimeoutDetection()

        currentCall?.let { call ->
            if (!call.isCanceled()) {
                call.cancel()
            }
        }

        // Nulling currentCall after cancel means the onFailure triggered by the cancellation sees
        // a different currentCall and reports nothing.
        currentCall = null
    }

    /**
     * 释放OTA资源
     * 取消OTA，移除监听器，关闭IPC，并释放WifiDirectConnector和回调
     */
    fun release() {
        // cancelOta runs first, so the timer and in-flight call are stopped before the listener is
        // removed and the IPC closed.
        MPLogger.info(TAG, "释放IPC OTA资源")

        // 取消OTA升级，这会取消currentCall并重置状态
        cancelOta()

        // 移除设备监听器
        try {
            AntGlassesManager.getInstance().removeListener(listener)
        } catch (e: Exception) {
            MPLogger.error(TAG, "移除设备监听器失败：${e.message}", e)
        }

        // 关闭连接
        AntGlassesManager.getInstance().closeIPC()

        // 释放WifiDirectConnector（关键：释放连接避免资源泄漏）
        wifiConnector?.teardown()
        // A later Wi-Fi-open event would need a new initNetwork, since the listener is no longer
        // registered.
        wifiConnector = null
        // 释放回调
        otaCallback = null

        // After release, requestGetList2 and startOta are rejected until initNetwork runs again;
        // with otaCallback null, that rejection is only logged.
        isNetworkInitialized = false
    }

    /**
     * 判断OTA是否正在进行
     */
    fun isOtaInProgress(): Boolean {
        return isOtaInProgress
    }

    /**
     * 获取OTA回调
     */
    fun getOtaCallback(): IPCOtaCallback? {
        return otaCallback
    }

    /**
     * 自定义RequestBody，支持进度监听
     */
    private class ProgressRequestBody(
        private val file: File,
        private val contentType: MediaType,
        private val progressListener: (bytesWritten: Long, contentLength: Long) -> Unit
    ) : RequestBody() {

        private val bufferSize = 8192

        override fun contentType(): MediaType {
            return contentType
        }

        override fun contentLength(): Long {
            // Reported to OkHttp as the Content-Length of the upload, and used as the denominator
            // for progress.
            return file.length()
        }

        override fun writeTo(sink: BufferedSink) {
            // Each writeTo call reopens the file from the start and resets bytesWritten, so a
            // resent body restarts progress at zero.
            val contentLength = contentLength()
            var bytesWritten = 0L

            file.inputStream().use { inputStream ->
                val buffer = ByteArray(bufferSize)
                var read: Int

                while (inputStream.read(buffer).also { read = it } != -1) {
                    sink.write(buffer, 0, read)
                    bytesWritten += read

                    // 每1MB或写入完成时回调进度
                    if (bytesWritten % (1024 * 1024) == 0L || bytesWritten == contentLength) {
                        progressListener(bytesWritten, contentLength)
                    }
                }
            }
        }
    }
}
