/*
 * Pulls media files off a glasses device over Wi-Fi Direct and reports them through
 * IPCDownloadCallback. initNetwork asks the device manager to open its IPC Wi-Fi. A successful
 * Wi-Fi report builds a WifiDirectConnector, and onConnected then starts a 5-second poll of the
 * device's media list. A list with files matching importMode goes to downloadFiles, which fetches
 * each file in turn on one worker thread, with retries and resume from .tmp files, and then asks
 * the device to delete it. initNetwork must run first, because it sets the lateinit activity, HTTP
 * client and main handler that every later step uses.
 */
package com.ant.glasses.sdk.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.IPCWifiState
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCWifiInfo
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class IPCDownLoadUtil : WifiDirectConnector.ConnectionListener {

    internal val TAG = "GLASS_IPCDownLoadUtil_"

    private lateinit var activity: Activity
    internal lateinit var mainHandler: Handler
    private var wifiConnector: WifiDirectConnector? = null

    /**
     * downloadFiles reads the Activity through this reference and stops with an error when it
     * returns null or the Activity is finishing.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Passed unchanged to WifiDirectConnector; only TARGET_NAME is replaced at runtime.
     */
    private val TARGET_MAC = "00:11:22:33:44:55"
    /**
     * Overwritten with the Wi-Fi name from onIPCWifiInfoChanged before the connector is built, so
     * the initial value only holds until that report arrives.
     */
    private var TARGET_NAME = "SmartDevice"

    // 维护已下载文件列表
    internal val allDownloadedFiles = mutableListOf<String>()

    // 空响应计数
    internal var emptyResponseCount = 0
    internal val maxEmptyResponseCount = 12  // 轮询间隔 5 秒，12 次约 60 秒

    /**
     * Shared by list polling, file downloads and device deletes; any use before initNetwork throws
     * because the property is lateinit.
     */
    private lateinit var okHttpClient: OkHttpClient

    // 当前正在执行的HTTP请求（用于 onPause/onDestroy 中的取消操作）
    internal var currentCall: Call? = null

    // 下载相关状态
    internal var downloadCallback: IPCDownloadCallback? = null
    /**
     * Set true when downloadFiles starts and cleared on each early exit, when the last task
     * reports, on a dropped connection and on a caught error; while it is true, requestFileList
     * returns without starting a poll.
     */
    private var isDownloading = false

    // 轮询成功标志，防止重复启动轮询
    private var pollingSuccess = false

    /**
     * 用户id
     */
    var userId: String? = null
        set(value) {
            field = value
            MPLogger.debug(TAG, "设置用户 ID: $value")
        }

    /**
     * 导入模式，默认为 ALL
     */
    var importMode: ImportMode = ImportMode.ALL
        set(value) {
            field = value
            MPLogger.debug(TAG, "设置导入模式：$value")
        }

    /**
     * 设置下载结果回调
     */
    fun setDownloadCallback(callback: IPCDownloadCallback) {
        this.downloadCallback = callback
    }

    /**
     * 初始化网络组件
     * 需要在使用前调用
     * @param activity 当前 Activity
     */
    fun initNetwork(activity: Activity) {
        MPLogger.info(TAG, "initNetwork")
        try {
            this.activity = activity
            this.activityRef = WeakReference(activity)

            // The long read and write timeouts allow lengthy transfers over the direct link, and
            // retryOnConnectionFailure lets OkHttp retry a failed connection attempt by itself.
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()

            // OkHttp threads and the download worker post progress and results onto this
            // main-looper handler.
            mainHandler = Handler(Looper.getMainLooper())
            // Registering before openIPC means the Wi-Fi and exception events that call may
            // trigger reach listener.
            AntGlassesManager.getInstance().addListener(listener)
            AntGlassesManager.getInstance().openIPC(1, 1)
        } catch (e: Exception) {
            MPLogger.error(TAG, "网络组件初始化失败：${e.message}", e)
        }
    }

    /**
     * Receives device-manager events: a successful Wi-Fi open moves on to the Wi-Fi Direct step,
     * and most exceptions stop polling and report an error.
     */
    val listener = object : DeviceListener {
        override fun onIPCExceptionChanged(exception: IPCException) {
            super.onIPCExceptionChanged(exception)
            MPLogger.debug(TAG, "onIPCExceptionChanged called: errorCode=${exception.errorCode}, errorMessage=${exception.errorMessage}")
            // Codes 8 and 14 are only logged and leave polling running; code 3 is reported as the
            // text "3", and every other code reports a fixed Wi-Fi open failure message.
            if(exception.errorCode == 3){
                pollingSuccess = false  // 重置轮询成功标志，允许继续轮询
                PollingUtil.getInstance().stopPolling()
                downloadCallback?.onError("3")  // 以错误码回调
            }else if(exception.errorCode == 8){
                MPLogger.debug(TAG, "设备忙(BUSY)，等待设备空闲后继续...")
            }else if(exception.errorCode == 14){
                MPLogger.debug(TAG, "设备忙(BUSY_PHOTO_RECORD)，等待设备空闲后继续...")
            } else{
                pollingSuccess = false  // 重置轮询成功标志，允许继续轮询
                PollingUtil.getInstance().stopPolling()  // 主动停止轮询
                downloadCallback?.onError("打开WiFi失败")
            }
        }

        override fun onIPCWifiInfoChanged(info: IPCWifiInfo) {
            super.onIPCWifiInfoChanged(info)
            MPLogger.debug(TAG, "onIPCWifiInfoChanged called: $info")
            // Only the open-success state moves forward; any other state is logged and nothing
            // else happens.
            if (info.state == IPCWifiState.STATE_IPC_WIFI_OPEN_SUCCESSFULLY) {
                // 成功打开WiFi
                MPLogger.debug(TAG, "打开 WiFi 成功：$info")
                // The reported Wi-Fi name replaces the default, so the connector targets the
                // network the device just opened.
                TARGET_NAME = info.wifiName
                initWifiDirectConnector()
            } else {
                MPLogger.debug(TAG, "打开 WiFi 失败：$info")
            }
        }
    }

    /**
     * 初始化WiFi直连连接器
     * 在眼镜 WiFi 打开成功后执行
     */
    private fun initWifiDirectConnector() {
        try {
            // This instance is passed as the connector's listener, so onConnected, onError and
            // onStatusUpdate at the end of the class receive its events.
            val connector = WifiDirectConnector(activity, TARGET_MAC, TARGET_NAME, this)
            wifiConnector = connector
            connector.initialize()
            MPLogger.error(TAG,"初始化WiFi")
        } catch (e: Exception) {
            MPLogger.error(TAG,"WiFi 直连初始化失败：${e.message}")
        }
    }

    /**
     * 启动文件列表轮询请求
     * 使用 PollingUtil 进行定时轮询，每次轮询请求设备文件列表
     */
    fun requestFileList() {
        // Three guards keep a single poll alive: an active download, a running PollingUtil poll or
        // a set pollingSuccess each return before any state is reset.
        try {
            MPLogger.debug(TAG, "开始请求文件信息....")

            // 检查是否正在下载，如果正在下载则暂停请求
            if (isDownloading) {
                MPLogger.debug(TAG, "正在下载中，稍后轮询....")
                return
            }

            // 防止重复启动轮询：如果正在轮询或成功标志为true，不再重复启动
            if (PollingUtil.getInstance().isPolling || pollingSuccess) {
                MPLogger.debug(TAG, "正在轮询中....")
                return
            }

            // 重置状态标志
            pollingSuccess = false

            // 重置空响应计数器
            emptyResponseCount = 0

            // 清空已下载列表，准备新的下载轮次
            allDownloadedFiles.clear()

            // 启动主轮询，间隔 5 秒
            PollingUtil.getInstance().startMainPolling(5000, {
                // Checking isPolling again inside the tick means no request is sent once
                // stopPolling has run.
                if (PollingUtil.getInstance().isPolling) {
                    // Asks the device for its media list at the base address held in
                    // WifiDirectConnector.ipcDeviceUrl.
                    val request =
                        Request.Builder()
                            .url("${WifiDirectConnector.ipcDeviceUrl}/get_list2")
                            .get()
                            .build()

                    // A previous call is cancelled only if it is neither cancelled nor already
                    // executed, so a list request that is already in flight is left to finish.
                    val oldCall = currentCall
                    if (oldCall != null && !oldCall.isCanceled()) {
                        if (!oldCall.isExecuted()) {
                            oldCall.cancel()
                        }
                    }

                    val call = okHttpClient.newCall(request)
                    // Kept in currentCall so onPause and onDestroy can cancel the latest list
                    // request.
                    currentCall = call
                    val callback = object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            MPLogger.error(TAG, "请求文件列表失败：${e.message}")
                        }

                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                // 下载进行中时忽略本次轮询结果
                                if (isDownloading) {
                                    return
                                }
                                val responseBody = it.body?.string()
                                val data = if (it.isSuccessful && !responseBody.isNullOrEmpty()) {
                                    parseExpectedResponse(responseBody)
                                } else {
                                    null
                                }
                                if (data != null && hasFilesToDownload(data)) {
                                    emptyResponseCount = 0
                                    mainHandler.post { downloadFiles(data) }
                                } else if (++emptyResponseCount >= maxEmptyResponseCount) {
                                    // 连续空响应达到上限，停止轮询
                                    MPLogger.debug(TAG, "连续 $emptyResponseCount 次没有可下载文件，停止轮询")
                                    PollingUtil.getInstance().stopPolling()
                                }
                            }
                        }
                    }
                    // The list response is handled by RequestFileListCallback, which is given this
                    // instance.
                    call.enqueue(RequestFileListCallback(this@IPCDownLoadUtil))
                }else{
                    return@startMainPolling
                }
            }, true)
        } catch (e: Exception) {
            MPLogger.error(TAG, "启动文件列表请求失败：${e.message}")
        }
    }

    /**
     * 解析期望的响应数据
     */
    internal fun parseExpectedResponse(responseBody: String): JSONObject? {
        // Accepts only a JSON object that has a media key. A body that is not JSON, or any parse
        // exception, is logged and yields null. For example, {"media":[]} passes here and is then
        // rejected by hasFilesToDownload.
        return try {
            val jsonObject = JSONObject.parseObject(responseBody)
            // 判断条件：包含 media 字段
            if (jsonObject != null && jsonObject.containsKey("media")) {
                jsonObject
            } else {
                MPLogger.debug(TAG, "响应数据不包含期望的字段：$responseBody")
                null
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "解析响应数据失败：$responseBody")
            null
        }
    }

    /**
     * 检查是否有需要下载的文件
     */
    internal fun hasFilesToDownload(data: JSONObject): Boolean {
        // getJSONArray yields null for a missing key, so a missing or empty media array both mean
        // there is nothing to fetch.
        val mediaArray = data.getJSONArray("media")
        if (mediaArray == null || mediaArray.isEmpty()) {
            return false
        }
        
        // 根据导入模式过滤文件
        for (i in 0 until mediaArray.size) {
            val mediaObject = mediaArray.getJSONObject(i)
            // Entries without a type are skipped rather than tested against the mode.
            val type = mediaObject.getString("type") ?: continue
            
            // Both file extensions and category names are accepted. For example, PHOTO_VIDEO with
            // types ["wav", "mov"] matches on the second entry, while AUDIO_ONLY with ["jpg"]
            // returns false.
            val shouldDownload = when (importMode) {
                ImportMode.AUDIO_ONLY -> type in listOf("wav", "mp3", "aac", "audio")  // 支持新旧类型
                ImportMode.PHOTO_ONLY -> type in listOf("jpg", "jpeg", "png", "photo")  // 支持新旧类型
                ImportMode.VIDEO_ONLY -> type in listOf("mp4", "avi", "mov", "video")   // 支持新旧类型
                ImportMode.PHOTO_VIDEO -> type in listOf("jpg", "jpeg", "png", "photo", "mp4", "avi", "mov", "video")  // 支持新旧类型
                ImportMode.ALL -> true
            }
            
            if (shouldDownload) {
                return true // 找到至少一个符合条件的文件
            }
        }
        
        return false // 没有符合条件的文件
    }

    /**
     * 下载文件列表
     * @param data JSON数据
     * @param showDialog 是否显示下载进度对话框，默认值为 false
     */
    internal fun downloadFiles(data: JSONObject, showDialog: Boolean = false) {
        MPLogger.debug(TAG, "开始下载流程，data :$data, 导入模式：$importMode")
        // Set before the Activity checks so requestFileList stays blocked; every early return
        // below clears it again.
        isDownloading = true
        val activity = activityRef?.get() ?: run {
            MPLogger.error(TAG, "Activity 已销毁，无法开始下载")
            isDownloading = false
            downloadCallback?.onError("Activity 已销毁")
            return
        }
        // A finishing Activity is treated like a lost one and sends the same error to the
        // callback.
        if (activity.isFinishing) {
            MPLogger.error(TAG, "Activity 已销毁，无法开始下载")
            isDownloading = false
            downloadCallback?.onError("Activity 已销毁")
            return
        }
        try {
            // 智能清理临时文件
            smartCleanupTempFiles(data)

            // 收集所有需要下载的文件
            val downloadTasks = mutableListOf<DownloadTask>()
            // totalFileCount also serves as the next task index, so indexes run from 0 to n-1 over
            // accepted files only.
            var totalFileCount = 0
            val mediaArray = data.getJSONArray("media")
            // An absent or empty media array ends the round through onError rather than onSuccess,
            // with isDownloading cleared so requestFileList is no longer blocked.
            if (mediaArray == null || mediaArray.isEmpty()) {
                MPLogger.debug(TAG, "没有文件需要下载")
                isDownloading = false
                downloadCallback?.onError("没有文件需要下载")
                return
            }
            for (i in 0 until mediaArray.size) {
                val mediaObject = mediaArray.getJSONObject(i)
                val type = mediaObject.getString("type")
                val path = mediaObject.getString("path")

                // Entries missing a type or a path are dropped before indexing, so they never
                // count toward totalFileCount.
                if (type == null || path == null) continue

                // Only the last path segment becomes the local name, so "/media/a/IMG1.jpg" gives
                // "IMG1.jpg"; any unrecognised type is stored under the photo category.
                val fileName = path.substringAfterLast("/")
                // 文件分类，作为下载目录类型
                val mediaType = when (type) {
                    "wav", "mp3", "aac", "audio" -> "audio"  // 支持新旧类型，返回 audio
                    "jpg", "jpeg", "png", "photo" -> "photo"  // 支持新旧类型，返回 photo
                    "mp4", "avi", "mov", "video" -> "video"   // 支持新旧类型，返回 video
                    else -> "photo"
                }
                
                // 根据导入模式过滤文件
                val shouldDownload = when (importMode) {
                    ImportMode.AUDIO_ONLY -> type in listOf("wav", "mp3", "aac", "audio")  // 支持新旧类型
                    ImportMode.PHOTO_ONLY -> type in listOf("jpg", "jpeg", "png", "photo")  // 支持新旧类型
                    ImportMode.VIDEO_ONLY -> type in listOf("mp4", "avi", "mov", "video")   // 支持新旧类型
                    ImportMode.PHOTO_VIDEO -> type in listOf("jpg", "jpeg", "png", "photo", "mp4", "avi", "mov", "video")  // 支持新旧类型
                    ImportMode.ALL -> true
                }
                
                if (shouldDownload) {
                    // The index records acceptance order and later keys successfulDownloads; index
                    // + 1 is the 1-based file number that progress callbacks report.
                    downloadTasks.add(DownloadTask(fileName, path, mediaType, totalFileCount))
                    totalFileCount++
                    MPLogger.debug(TAG, "添加下载任务：fileName=$fileName, type=$type, path=$path")
                }
            }
            
            // For example, VIDEO_ONLY against a list of only jpg entries lands here and reports an
            // error instead of success.
            if (downloadTasks.isEmpty()) {
                MPLogger.debug(TAG, "没有文件需要下载")
                isDownloading = false
                downloadCallback?.onError("没有文件需要下载")
                return
            }
            
            MPLogger.debug(TAG, "总共需要下载 $totalFileCount 个文件")

            // 使用单线程池依次下载
            val executor = Executors.newSingleThreadExecutor()
            // Counts the tasks that have reported back on the main thread; the round finishes when
            // this equals totalFileCount.
            val completedDownloads = AtomicInteger(0)
            // Set once, by the first task that sees a dropped connection. Tasks that start
            // afterwards return at once and never report, so the round never reaches completion
            // and only the disconnect error is delivered.
            val connectionLost = AtomicBoolean(false)
            // Keyed by task index, so each file counts once when successes are tallied at the end.
            val successfulDownloads = Collections.synchronizedMap(mutableMapOf<Int, Boolean>())
            // Holds the paths written in this round; they are merged into allDownloadedFiles only
            // when the round completes.
            val downloadedFilePaths = Collections.synchronizedSet(mutableSetOf<String>())

            // 提交所有下载任务
            for (downloadTask in downloadTasks) {
                // The device path is appended to the base address as it is, so a path
                // "/DCIM/a.jpg" gives "<base>/DCIM/a.jpg".
                val photoUrl = "${WifiDirectConnector.ipcDeviceUrl}${downloadTask.filePath}"
                // Tasks run one after another on the single worker thread, so at most one file
                // transfer is in progress at a time.
                executor.submit {
                    if (connectionLost.get()) return@submit
                    // 重试机制：最多尝试 5 次，P2P 连接断开时立即停止
                    val maxRetries = 5
                    var retryCount = 0
                    var downloadSuccess = false
                    var downloadedFilePath: String? = null
                    
                    // The loop ends on success or after five attempts; a false result and an
                    // exception that is not a lost connection each count as one attempt.
                    while (!downloadSuccess && retryCount < maxRetries) {
                        try {
                            MPLogger.debug(TAG, "开始下载文件：${downloadTask.fileName}, 重试次数：$retryCount/$maxRetries")
                            // retryCount is passed only for logging and recursion inside the
                            // download; the attempt limit is enforced here.
                            val result = downloadFileInternal(
                                photoUrl, 
                                downloadTask.fileName, 
                                downloadTask.fileType, 
                                retryCount,
                                downloadTask.index + 1,
                                totalFileCount
                            )
                            
                            downloadSuccess = result.first
                            downloadedFilePath = result.second
                            
                            if (downloadSuccess) {
                                MPLogger.debug(TAG, "文件下载成功：${downloadTask.fileName}")
                                // 成功下载后，删除眼镜设备上的文件
                                val deleted = deleteFileFromDevice(downloadTask.filePath)
                                if (deleted) {
                                    MPLogger.debug(TAG, "成功删除眼镜设备上的文件：${downloadTask.filePath}")
                                } else {
                                    MPLogger.error(TAG, "删除眼镜设备上的文件失败：${downloadTask.filePath}")
                                }
                                break // 下载成功，退出重试循环
                            }
                            
                            // downloadFileInternal 返回 false（非异常），等待后重试
                            retryCount++
                            
                            if (retryCount < maxRetries) {
                                val waitTime = retryCount * 3000L // 线性递增：3秒, 6秒, 9秒, 12秒
                                MPLogger.debug(TAG, "文件下载失败，准备重试 ($retryCount/$maxRetries): ${downloadTask.fileName}, 等待${waitTime}ms")
                                // Sleeping blocks the single worker thread, so every later file in
                                // the round waits through these delays too.
                                Thread.sleep(waitTime)
                            } else {
                                MPLogger.error(TAG, "文件下载最终失败，已达最大重试次数 ($retryCount/$maxRetries): ${downloadTask.fileName}")
                            }
                        } catch (e: Exception) {
                            MPLogger.error(TAG, "文件下载异常：${downloadTask.fileName}, 错误：${e.message}, 重试次数：$retryCount", e)
                            
                            // 检测是否是 P2P 连接断开的错误
                            if (isP2PConnectionDisconnectedException(e)) {
                                MPLogger.error(TAG, "检测到P2P连接断开，停止下载")
                                // P2P 连接断开，立即停止所有下载任务并回调
                                if (connectionLost.compareAndSet(false, true)) {
                                    mainHandler.post {
                                        handleP2PConnectionDisconnected("连接已断开，请重试")
                                    }
                                }
                                // Returning here skips the progress post below, so this file never
                                // counts toward completion.
                                return@submit // 立即退出当前下载任务
                            }

                            retryCount++

                            if (retryCount < maxRetries) {
                                val waitTime = retryCount * 3000L
                                MPLogger.debug(TAG, "文件下载异常，准备重试 ($retryCount/$maxRetries): ${downloadTask.fileName}, 错误：${e.message}, 等待${waitTime}ms")
                                Thread.sleep(waitTime)
                            } else {
                                MPLogger.error(TAG, "文件下载最终异常，已达最大重试次数 ($retryCount/$maxRetries): ${downloadTask.fileName}, 错误：${e.message}")
                            }
                        }
                    }

                    // 下载间隔
                    try {
                        // A fixed 500 ms pause follows every task, successful or not, before its
                        // result is posted.
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                        MPLogger.error(TAG, "下载间隔等待被中断", e)
                    }

                    // 在主线程中更新进度
                    mainHandler.post {
                        try {
                            // Counting happens on the main thread, and tasks post in submission
                            // order, so the last task to report triggers completion.
                            val currentCompleted = completedDownloads.incrementAndGet()
                            successfulDownloads[downloadTask.index] = downloadSuccess
                            
                            if (downloadSuccess && downloadedFilePath != null) {
                                downloadedFilePaths.add(downloadedFilePath)
                                MPLogger.debug(TAG, "文件下载成功 [$currentCompleted/$totalFileCount]: ${downloadTask.fileName}")
                            } else {
                                MPLogger.debug(TAG, "文件下载失败 [$currentCompleted/$totalFileCount]: ${downloadTask.fileName}")
                            }

                            // Completion needs every accepted file to report. For example, with 3
                            // tasks the third post makes currentCompleted 3, and results are
                            // delivered even if some files failed.
                            if (currentCompleted == totalFileCount) {
                                // 所有下载完成
                                Thread.sleep(100)
                                
                                // For example, results {0:true, 1:false, 2:true} give a
                                // successCount of 2 and a failCount of 1; the counts are only
                                // logged, and the callback receives just the path list.
                                val successCount = successfulDownloads.values.count { it }
                                val failCount = totalFileCount - successCount
                                
                                MPLogger.debug(TAG, "下载完成！成功：$successCount, 失败：$failCount")
                                
                                // Clearing the flag here lets the next requestFileList start
                                // another round.
                                isDownloading = false
                                
                                // 将本次下载的文件添加到总列表
                                allDownloadedFiles.addAll(downloadedFilePaths)
                                
                                MPLogger.debug(TAG, "累计下载文件数：${allDownloadedFiles.size}")

                                MPLogger.debug(TAG, "下载完成，成功：$successCount, 失败：$failCount")

                                // 回调成功（无论成功或失败数量，都传递已下载的文件列表）
                                downloadCallback?.onSuccess(allDownloadedFiles.toList())
                            }
                        } catch (e: Exception) {
                            MPLogger.error(TAG, "更新下载进度时发生错误", e)
                            downloadCallback?.onError("更新下载进度时发生错误")
                        }
                    }
                }
            }

            // shutdown lets the queued tasks finish but accepts no new ones, and the worker thread
            // ends after the last task; downloadFiles itself returns without waiting.
            executor.shutdown()

        } catch (e: Exception) {
            val errorMsg = "处理下载文件时发生错误：${e.message}"
            MPLogger.error(TAG, errorMsg, e)
            isDownloading = false
            downloadCallback?.onError(errorMsg)
        }
    }

    /**
     * 删除眼镜设备上的文件
     * 删除地址：http://192.168.49.1:8080/delete?file={path}
     * @param filePath 文件路径
     * @return 是否删除成功
     */
    private fun deleteFileFromDevice(filePath: String): Boolean {
        // Runs synchronously on the calling worker thread and reports success only for a 2xx
        // reply; any thrown error, including a dropped connection, is logged and returns false
        // instead of propagating.
        return try {
            val deleteUrl = "${WifiDirectConnector.ipcDeviceUrl}/delete?file=$filePath"
            MPLogger.debug(TAG, "开始删除眼镜设备上的文件：$deleteUrl")

            val request = Request.Builder()
                .url(deleteUrl)
                .get()
                .build()

            val response = okHttpClient.newCall(request).execute()
            response.use {
                if (it.isSuccessful) {
                    MPLogger.debug(TAG, "删除眼镜设备文件成功：$filePath, 状态码：${it.code}")
                    true
                } else {
                    MPLogger.error(TAG, "删除眼镜设备文件失败：$filePath, 状态码：${it.code}")
                    false
                }
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "删除眼镜设备文件异常：$filePath, 错误：${e.message}", e)
            false
        }
    }

    /**
     * 检测是否是 P2P 连接断开的异常
     */
    internal fun isP2PConnectionDisconnectedException(e: Exception): Boolean {
        // Socket errors and timeouts always count as a lost link. Other IOExceptions count only
        // when their message contains one of the listed phrases, so "Connection reset by peer"
        // matches and "unexpected end of stream" does not. Exceptions that are not IOExceptions
        // never count.
        return when (e) {
            is SocketException -> true
            is SocketTimeoutException -> true
            is IOException -> {
                val message = e.message ?: ""
                message.contains("Software caused connection abort") ||
                message.contains("Connection reset") ||
                message.contains("Broken pipe") ||
                message.contains("ECONNREFUSED") ||
                message.contains("Network is unreachable") ||
                message.contains("No route to host")
            }
            else -> false
        }
    }
    
    /**
     * 处理 P2P 连接断开：停止所有下载任务，立即回调失败
     */
    internal fun handleP2PConnectionDisconnected(message: String) {
        // Runs on the main thread via mainHandler. It clears both flags so a later requestFileList
        // is not blocked, then reports the message through onError.
        MPLogger.error(TAG, "P2P连接已断开：$message")
        // 停止所有轮询
        PollingUtil.getInstance().stopPolling()
        // 重置状态
        pollingSuccess = false
        isDownloading = false
        // 立即触发失败回调
        downloadCallback?.onError(message)
    }

    /**
     * 构建下载 URL，自动处理路径分隔符
     *
     * @param baseUrl 基础 URL
     * @param subFolder 子文件夹路径，可以为空字符串
     * @param fileName 文件名
     * @return 构建好的完整 URL
     */
    private fun buildDownloadUrl(baseUrl: String, subFolder: String, fileName: String): String {
        // 规范化 subFolder（去首尾斜杠）
        val normalizedSubFolder = subFolder.trim('/', '\\')

        // 拼接路径：避免双斜杠，subFolder 为空时只拼接基础 URL 和文件名
        return if (normalizedSubFolder.isEmpty()) {
            "$baseUrl/$fileName"
        } else {
            "$baseUrl/$normalizedSubFolder/$fileName"
        }
    }

    /**
     * 内部下载文件方法
     * 
     * @param url 下载地址
     * @param photoName 文件名
     * @param fileType 文件分类
     * @param retryCount 重试次数
     * @param fileIndex 文件序号（从1开始）
     * @param totalFiles 总文件数
     */
    private fun downloadFileInternal(
        url: String,
        photoName: String,
        fileType: String,
        retryCount: Int,
        fileIndex: Int = 1,
        totalFiles: Int = 1
    ): Pair<Boolean, String?> {
        // Returns (true, path) on success and (false, null) for failures worth retrying;
        // exceptions judged to be a lost link are rethrown so the task loop can stop the round.
        try {
            MPLogger.debug(TAG, "开始下载 [重试$retryCount]: $url")

            // 1. 检查并创建目录
            val downloadDir = FileUtil.buildDownloadDir(activity, fileType, userId) ?: run {
                MPLogger.error(TAG, "创建下载目录失败")
                return Pair(false, null)
            }

            // 2. 检查文件是否已存在（防止重复下载）
            val existingFile = File(downloadDir, photoName)
            // A non-empty file with the same name in the target folder counts as done and is
            // returned without a request, so the caller still deletes the device copy.
            if (existingFile.exists() && existingFile.length() > 0) {
                MPLogger.debug(TAG, "文件已存在，跳过下载：${existingFile.absolutePath}, 大小：${existingFile.length()} bytes")
                return Pair(true, existingFile.absolutePath)
            }

            // 3. 生成不重复的文件名
            val targetFile = FileUtil.generateUniqueFile(photoName, downloadDir)
            
            // 4. 检查是否有临时文件（支持断点续传）
            val tempFile = File(downloadDir, "$photoName.tmp")
            // The partial file is named after the device file plus .tmp, as in IMG1.jpg.tmp, and
            // its current length becomes the resume offset.
            var downloadedBytes = 0L
            if (tempFile.exists()) {
                downloadedBytes = tempFile.length()
                MPLogger.debug(TAG, "发现临时文件，支持断点续传：${tempFile.absolutePath}, 已下载：$downloadedBytes bytes")
            }

            // 5. 构建请求，支持断点续传
            val requestBuilder = Request.Builder().url(url)
            // With 1000 bytes already saved, the header becomes "bytes=1000-", asking for the rest
            // of the file.
            if (downloadedBytes > 0) {
                // 添加 Range 头实现断点续传
                requestBuilder.addHeader("Range", "bytes=$downloadedBytes-")
                MPLogger.debug(TAG, "断点续传：从 $downloadedBytes 字节开始下载")
            }
            
            val request = requestBuilder.build()
            // Executed synchronously on the worker thread; an exception thrown here lands in the
            // outermost catch.
            val response = okHttpClient.newCall(request).execute()

            try {
                val isPartialContent = response.code == 206  // 206 Partial Content
                
                if (!response.isSuccessful && !isPartialContent) {
                    MPLogger.error(TAG, "请求失败，状态码：${response.code}, URL: $url")
                    // 如果 Range 请求失败，可能是文件已完整下载或服务器不支持断点续传
                    if (downloadedBytes > 0 && response.code == 416) {  // 416 Range Not Satisfiable
                        MPLogger.debug(TAG, "服务器不支持该范围的请求，尝试从头开始下载")
                        // 删除临时文件，从头开始下载
                        FileUtil.safeDeleteFile(tempFile)
                        // After the .tmp file is deleted, the repeated call sends no Range header,
                        // so this recursion happens at most once for a 416.
                        return downloadFileInternal(url, photoName, fileType, retryCount, fileIndex, totalFiles)
                    }
                    return Pair(false, null)
                }
                
                if (isPartialContent) {
                    MPLogger.debug(TAG, "服务器支持断点续传，状态码：206 Partial Content")
                }

                val body = response.body
                if (body == null) {
                    MPLogger.error(TAG, "响应体为空：$url")
                    return Pair(false, null)
                }

                try {
                    // 获取文件大小
                    val contentLength = body.contentLength()
                    // For a resumed download, a Content-Range of "bytes 1000-4999/5000" gives a
                    // total of 5000. Without a usable total, the saved bytes plus the body length
                    // are used, for example 1000 + 4000.
                    val totalBytes = if (isPartialContent && downloadedBytes > 0) {
                        // 断点续传时，从 Content-Range 头获取总长度
                        val contentRange = response.header("Content-Range")
                        if (contentRange != null && contentRange.contains("/")) {
                            val totalStr = contentRange.substringAfter("/")
                            val total = totalStr.toLongOrNull() ?: (downloadedBytes + contentLength)
                            MPLogger.debug(TAG, "断点续传：总大小=$total, 已下载=$downloadedBytes, 剩余=$contentLength")
                            total
                        } else {
                            downloadedBytes + contentLength
                        }
                    } else {
                        // A plain 200 reply starts from zero; contentLength is -1 when the length
                        // is unknown, which turns off progress reporting below.
                        contentLength
                    }

                    // 6. 检查存储空间
                    if (!FileUtil.checkStorageSpace(downloadDir, contentLength)) {
                        return Pair(false, null)
                    }

                    // 7. 下载到临时文件（支持断点续传，使用追加模式）
                    var currentBytes = if (isPartialContent) downloadedBytes else 0L
                    try {
                        val inputStream = body.byteStream()
                        val buffer = ByteArray(8192)
                        var lastProgress = -1  // 初始化为 -1，确保第一次会触发回调

                        // 使用 use 确保资源正确释放
                        inputStream.use { input ->
                            // 如果是断点续传，使用追加模式；否则覆盖写入
                            FileOutputStream(tempFile, isPartialContent && downloadedBytes > 0).use { output ->
                                var bytesRead: Int
                                // The stream appends to the .tmp file only for a 206 reply after
                                // saved bytes; a 200 reply overwrites it, so a server that ignores
                                // Range restarts the file from the beginning.
                                while (input.read(buffer).also { bytesRead = it } != -1) {
                                    output.write(buffer, 0, bytesRead)
                                    currentBytes += bytesRead

                                    // 计算下载进度，每 1% 更新一次
                                    if (totalBytes > 0) {
                                        // For 2500 of 5000 bytes this gives 50. A callback is
                                        // posted only when the whole-percent value changes, so at
                                        // most 101 posts are made per file.
                                        val progress = (currentBytes * 100 / totalBytes).toInt()
                                        if (progress != lastProgress) {
                                            // 在主线程中更新 UI
                                            mainHandler.post {
                                                // fileIndex and totalFiles come from the task loop,
                                                // so the receiver can tell which file of the round
                                                // is progressing.
                                                downloadCallback?.onFileProgress(fileIndex, totalFiles, photoName, progress)
                                            }
                                            lastProgress = progress
                                        }
                                    }
                                }
                                // 确保所有数据写入磁盘
                                output.flush()
                            }
                        }

                        // 8. 验证下载完整性
                        val isValid = FileUtil.verifyFileIntegrity(tempFile, totalBytes)
                        if (!isValid) {
                            // 文件验证失败时，不删除临时文件，保留以便下次断点续传
                            MPLogger.error(TAG, "文件验证失败，保留临时文件以便断点续传：${tempFile.name}")
                            return Pair(false, null)
                        }

                        // 9. 重命名临时文件为最终文件
                        if (!FileUtil.safeRenameFile(tempFile, targetFile)) {
                            // 重命名失败时，保留临时文件以便重试
                            MPLogger.error(TAG, "重命名失败，保留临时文件：${tempFile.name}")
                            return Pair(false, null)
                        }

                        MPLogger.debug(TAG, "文件下载完成：${targetFile.name}, 总大小：$currentBytes bytes")
                        return Pair(true, targetFile.absolutePath)
                    } catch (e: Exception) {
                        // 下载中断时保留临时文件，交给外层处理
                        MPLogger.error(TAG, "文件下载过程中断：${targetFile.name}, 已下载：$currentBytes bytes", e)
                        MPLogger.debug(TAG, "保留临时文件以便断点续传：${tempFile.absolutePath}")
                        // Rethrowing sends the error to the two catch blocks below, which either
                        // return a retry result or propagate a lost link.
                        throw e
                    }

                } catch (ioException: IOException) {
                    // IO 异常：P2P 连接断开时向上抛出，由上层处理
                    MPLogger.error(TAG, "写入文件时发生 IO 错误：$photoName, 重试次数：$retryCount", ioException)
                    if (isP2PConnectionDisconnectedException(ioException)) {
                        throw ioException
                    }
                    return Pair(false, null)
                } catch (e: Exception) {
                    // 其他异常：P2P 连接断开时向上抛出，由上层处理
                    MPLogger.error(TAG, "处理文件时发生异常：$photoName, 重试次数：$retryCount", e)
                    if (isP2PConnectionDisconnectedException(e)) {
                        throw e
                    }
                    return Pair(false, null)
                }
            } finally {
                // Closes the response on every exit path, including the returns and rethrows in
                // the blocks above.
                response.close()
            }

        } catch (e: Exception) {
            MPLogger.error(TAG, "下载文件时发生异常：$url, 重试次数：$retryCount", e)
            // 检查是否是 P2P 连接断开的错误
            if (isP2PConnectionDisconnectedException(e)) {
                // 向上传播异常，让上层处理 P2P 连接断开
                throw e
            }
            return Pair(false, null)
        }
    }

    /**
     * 清理磁盘上的临时文件
     */
    fun smartCleanupTempFiles(data: JSONObject) {
        // Uses the Activity's base context, so initNetwork must already have set activity; the
        // cleanup receives the current media list and userId.
        val context = activity.baseContext
        FileUtil.smartCleanupTempFiles(context, data, userId)
    }

    /**
     * Activity 暂停时取消请求
     */
    fun onPause() {
        // Only polling and the latest list call are stopped; a file download already running on
        // the worker thread continues.
        try {
            // 停止轮询
            if (PollingUtil.getInstance().isPolling) {
                PollingUtil.getInstance().stopPolling()
            }
            
            val call = currentCall
            call?.cancel()
        } catch (e: Exception) {
            MPLogger.error(TAG, "onPause 时发生错误")
        }
    }

    /**
     * Activity 销毁时清理资源
     */
    fun onDestroy() {
        try {
            // 停止轮询
            PollingUtil.getInstance().stopPolling()
            
            // 取消当前请求
            val call = currentCall
            call?.cancel()
            
            // Removing the listener stops further Wi-Fi and exception events from reaching this
            // instance; the connector is then torn down and dropped.
            AntGlassesManager.getInstance().removeListener(listener)
            wifiConnector?.teardown()
            wifiConnector = null
        } catch (e: Exception) {
            MPLogger.error(TAG, "onDestroy 时发生错误")
        }
    }

    /**
     * WifiDirectConnector 回调接口实现
     */
    override fun onConnected(isGroupOwner: Boolean, socket: Socket) {
        // Each connector event is handled on the UI thread. A successful connection starts polling
        // whatever the group role, and the socket is not used here.
        activity.runOnUiThread {
            try {
                val role = if (isGroupOwner) "Group Owner (Server)" else "Client"
                val message = "WiFi 连接成功！Role: $role"
                MPLogger.debug(TAG, "WiFi 连接成功！开始下载文件.... Role: $role , $message")
                requestFileList()
            } catch (e: Exception) {
                MPLogger.error(TAG, "处理连接成功事件时发生错误，$e")
            }
        }
    }

    /**
     * Connector errors are only logged; they neither stop polling nor reach downloadCallback.
     */
    override fun onError(message: String) {
        activity.runOnUiThread {
            try {
                MPLogger.debug(TAG, "连接 WiFi 报错：$message")
            } catch (e: Exception) {
                MPLogger.error(TAG, "处理连接错误事件时发生错误，$e")
            }
        }
    }

    /**
     * Status text from the connector is only logged.
     */
    override fun onStatusUpdate(status: String) {
        activity.runOnUiThread {
            try {
                MPLogger.debug(TAG, "连接 WiFi onStatusUpdate: $status")
            } catch (e: Exception) {
                MPLogger.error(TAG, "处理状态更新事件时发生错误，$e")
            }
        }
    }

    /**
     * 单个下载任务
     */
    private data class DownloadTask(
        val fileName: String,
        val filePath: String,
        val fileType: String,
        val index: Int
    )

}
