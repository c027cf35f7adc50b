/*
 * Drives a two-part firmware update, a Bluetooth firmware and an IPC firmware, and exposes every
 * step as LiveData for the UI. loadFirmwareVersionInfo reads the current versions and a cached
 * check result from FirmwareVersionManager. It fills the version, size and notes fields and the
 * hasBluetoothUpdate/hasIpcUpdate flags. startDownloadAndTransfer reads those flags and downloads
 * the needed packages one after another into the app cache directory. It then hands the saved
 * paths to an upgrade sequence that runs the IPC upgrade over WiFi first and the Bluetooth OTA
 * second. downloadState moves from IDLE to DOWNLOADING, UPGRADING and COMPLETED, and each failure
 * or cancel branch sets it back to IDLE; all writes use setValue, which LiveData allows only on
 * the main thread.
 */
package com.melvonex.antling.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ant.glasses.sdk.model.IPCOTALocalState
import com.ant.glasses.sdk.util.IPCOtaCallback
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.util.FileDownloadUtil
import com.melvonex.antling.util.FirmwareVersionManager
import com.melvonex.antling.util.WifiUtil
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.ota.OTACallback
import java.net.URLDecoder

/**
 * 固件升级ViewModel
 * 负责处理固件版本检查、下载、传输和升级
 */
class FirmwareUpgradeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * TAG prefixes every MPLogger call in this class; PROGRESS_MAX (100) is written to
     * upgradeProgress when the IPC file upload reports that it is finished.
     */
    companion object {
        private const val TAG = "FirmwareUpgradeViewModel_"
        private const val PROGRESS_MAX = 100
        private const val TRANSFER_INTERVAL = 300L
        private const val TRANSFER_STEP = 5
        private const val DOWNLOAD_INTERVAL = 500L
        private const val DOWNLOAD_STEP = 10
    }

    /**
     * 下载状态
     */
    enum class DownloadState {
        /**
         * isDownloadingOrTransferring treats DOWNLOADING, TRANSFERRING and UPGRADING as busy, so a
         * new run can only start from IDLE or COMPLETED. COMPLETED lasts one second before
         * onAllUpgradeSuccess resets it to IDLE.
         */
        IDLE,           // 空闲
        DOWNLOADING,    // 下载中
        TRANSFERRING,   // 传输中
        UPGRADING,      // 升级中
        COMPLETED       // 完成
    }

    // 下载文件信息
    private data class DownloadTask(
        val stage: UpgradeStage,
        val url: String,
        val fileName: String
    )

    // 升级阶段
    enum class UpgradeStage {
        /**
         * BLUETOOTH and IPC choose which OTA path startUpgrade takes and which path LiveData a
         * finished download fills. NONE is the starting value and is set again by the post-success
         * reset and by cleanup; cancelUpgrade uses this value to pick what to cancel.
         */
        BLUETOOTH,  // 蓝牙固件升级
        IPC,        // IPC升级
        NONE        // 无升级任务
    }

    /**
     * Lazy singleton, so cancelDownload in cancelDownload(), cancelUpgrade and cleanup all reach
     * the same instance that started the download.
     */
    private val downloadUtil: FileDownloadUtil by lazy { FileDownloadUtil.getInstance() }

    // 下载路径 - 分别保存蓝牙和IPC的固件路径
    private val bluetoothFilePath = MutableLiveData<String>()
    /**
     * Each path is written only by a download's onSuccess. startUpgradeSequence and
     * onUpgradeComplete run a stage only when its path is non-blank and its has…Update flag is
     * true.
     */
    private val ipcFilePath = MutableLiveData<String>()

    // 当前固件版本（蓝牙.IPC格式）
    val currentFirmwareVersion = MutableLiveData<String>()

    // 版本信息
    val newVersion = MutableLiveData<String>()
    /**
     * Filled by loadVersionFromCache. updateNotes is rewritten whenever cached data is present.
     * newVersion, newVersionSize and updateDate are written only when there is something to show,
     * so otherwise they keep their earlier values.
     */
    val newVersionSize = MutableLiveData<String>()
    val updateDate = MutableLiveData<String>()
    val updateNotes = MutableLiveData<String>()

    // 版本检查结果 - 分别记录蓝牙和IPC是否需要升级
    val hasNewVersion = MutableLiveData(false)
    /**
     * hasNewVersion above is the OR of these two. The early returns in loadVersionFromCache reset
     * only hasNewVersion and leave these two unchanged. downloadAllFirmwareFiles and the upgrade
     * sequence read these two flags, not hasNewVersion.
     */
    val hasBluetoothUpdate = MutableLiveData(false)
    val hasIpcUpdate = MutableLiveData(false)

    // 更新说明 - 分别保存蓝牙和IPC的更新说明
    val bluetoothUpdateDesc = MutableLiveData<String>()
    /**
     * Description lines joined with "\n". They are written only when that part needs an update and
     * its reported file size is above zero.
     */
    val ipcUpdateDesc = MutableLiveData<String>()

    // 升级进度
    val upgradeProgress = MutableLiveData(0)
    /**
     * Re-entry guard for startUpgrade. It is set true there and set false by each OTA success or
     * failure branch, by cancelUpgrade and by cleanup.
     */
    val isUpgrading = MutableLiveData(false)

    // 下载进度和状态
    val downloadProgress = MutableLiveData(0)
    /**
     * Main state machine. The 500 ms delayed stage starts check that it still equals UPGRADING, so
     * a cancel or failure during the wait stops the next stage.
     */
    val downloadState = MutableLiveData(DownloadState.IDLE)
    /**
     * User-facing hint or error text. It gets the failure message on each error path, is replaced
     * when a new download starts, and is emptied by cancelDownload.
     */
    val downloadTip = MutableLiveData("")
    /**
     * Shared by the download, upload and install phases, for example "(IPC) 45%"; reset to the
     * "0%" download text by resetDownloadState and cancelDownload.
     */
    val progressText = MutableLiveData(Bailingual.getText("download_1", "正在下载") + " 0%")

    // 当前升级阶段
    val currentUpgradeStage = MutableLiveData(UpgradeStage.NONE)
    /**
     * Label for the stage in currentUpgradeStage, written together with it when a stage is
     * scheduled.
     */
    val upgradeStageDesc = MutableLiveData("")

    /**
     * 加载当前固件版本信息
     * 显示格式：V蓝牙版本.IPC版本
     */
    fun loadFirmwareVersionInfo() {
        // Reads both versions fresh on each call. It must run before startDownloadAndTransfer,
        // because the update flags the download relies on are only set by loadVersionFromCache at
        // the end; without them no task is built.
        val bluetoothVersion = FirmwareVersionManager.getFirmwareVersion()
        val ipcVersion = FirmwareVersionManager.getIpcVersion()

        // 格式化当前版本显示（蓝牙.IPC）
        val displayVersion = when {
            !bluetoothVersion.isNullOrBlank() && !ipcVersion.isNullOrBlank() -> {
                "V$bluetoothVersion.$ipcVersion"
            }
            !bluetoothVersion.isNullOrBlank() -> {
                "V$bluetoothVersion"
            }
            else -> {
                Bailingual.getText("unknown_version", "未知版本")
            }
        }
        currentFirmwareVersion.value = displayVersion

        MPLogger.info(TAG, "当前固件版本: ${currentFirmwareVersion.value}")

        // 从缓存中加载版本检查结果
        loadVersionFromCache()
    }

    /**
     * 优先从缓存中获取版本信息
     */
    private fun loadVersionFromCache() {
        // Returns null when no check result is cached. hasNewVersion then becomes false and no
        // other field changes.
        val response = FirmwareVersionManager.getCheckResultForce()
        if (response == null) {
            MPLogger.warn(TAG, "未找到版本检查缓存，需要重新检查")
            hasNewVersion.value = false
            return
        }

        // 检查响应状态
        if (response.success != true || response.code != 200) {
            MPLogger.error(TAG, "版本检查失败: code=${response.code}")
            hasNewVersion.value = false
            return
        }

        val data = response.data
        if (data == null) {
            MPLogger.error(TAG, "版本信息为空")
            hasNewVersion.value = false
            return
        }

        // 获取升级判断结果
        val needBluetoothUpdate = FirmwareVersionManager.needBluetoothUpdate()
        val needIpcUpdate = FirmwareVersionManager.needIpcUpdate()
        val hasUpdate = needBluetoothUpdate || needIpcUpdate

        hasNewVersion.value = hasUpdate
        hasBluetoothUpdate.value = needBluetoothUpdate
        hasIpcUpdate.value = needIpcUpdate

        // 格式化新版本显示
        var nextBluetoothVersion = data.bluetoothVersion
        var nextIpcVersion = data.ipcVersion
        val currentBluetoothVersion = FirmwareVersionManager.getFirmwareVersion()
        val currentIpcVersion = FirmwareVersionManager.getIpcVersion()

        when {
            !nextBluetoothVersion.isNullOrBlank() && !nextIpcVersion.isNullOrBlank() -> {
                if (hasUpdate) {
                    if (!needBluetoothUpdate && currentBluetoothVersion != null) {
                        nextBluetoothVersion = currentBluetoothVersion
                    }
                    if (!needIpcUpdate && currentIpcVersion != null) {
                        nextIpcVersion = currentIpcVersion
                    }
                    newVersion.value = "V$nextBluetoothVersion.$nextIpcVersion"
                }
            }
            // Only a Bluetooth version came back. It is shown only if Bluetooth needs an update,
            // followed by the current IPC version when one is known.
            !nextBluetoothVersion.isNullOrBlank() -> {
                if (needBluetoothUpdate) {
                    val currentIpcVersionText = currentIpcVersion ?: ""
                    newVersion.value = if (currentIpcVersionText.isNotBlank()) {
                        "V$nextBluetoothVersion.$currentIpcVersionText"
                    } else {
                        "V$nextBluetoothVersion"
                    }
                }
            }
            // Only an IPC version came back. It is shown only if IPC needs an update, with the
            // current Bluetooth version in front when one is known.
            !nextIpcVersion.isNullOrBlank() -> {
                if (needIpcUpdate) {
                    val currentBluetoothVersionText = currentBluetoothVersion ?: ""
                    newVersion.value = if (currentBluetoothVersionText.isNotBlank()) {
                        "V$currentBluetoothVersionText.$nextIpcVersion"
                    } else {
                        "V$nextIpcVersion"
                    }
                }
            }
        }

        // 计算总文件大小
        var totalFileSize = 0L
        // Only parts that need an update and report a positive size count. Example: 300000 +
        // 2000000 = 2300000 bytes, which formatFileSize shows as "2.19 MB".
        if (needBluetoothUpdate && data.bluetoothFileSize != null && data.bluetoothFileSize > 0) {
            totalFileSize += data.bluetoothFileSize
            bluetoothUpdateDesc.value = data.bluetoothUpdateDesc?.joinToString("\n") ?: ""
        }
        if (needIpcUpdate && data.ipcFileSize != null && data.ipcFileSize > 0) {
            totalFileSize += data.ipcFileSize
            ipcUpdateDesc.value = data.ipcUpdateDesc?.joinToString("\n") ?: ""
        }
        // When the total is zero, newVersionSize keeps its previous value.
        if (totalFileSize > 0) {
            newVersionSize.value = formatFileSize(totalFileSize)
        }

        // 格式化更新说明 - 分别显示蓝牙和IPC的更新说明
        val updateNotesBuilder = StringBuilder()
        // Each section is a heading line followed by one "• " line per entry, with a blank line
        // after the Bluetooth section. Example: ["a","b"] gives heading, "• a", "• b", then an
        // empty line.
        if (needBluetoothUpdate && data.bluetoothUpdateDesc?.isNotEmpty() == true) {
            updateNotesBuilder.append(Bailingual.getText("ble_update", "蓝牙更新：")).append("\n")
            data.bluetoothUpdateDesc.forEach { desc ->
                updateNotesBuilder.append("• $desc\n")
            }
            updateNotesBuilder.append("\n")
        }
        if (needIpcUpdate && data.ipcUpdateDesc?.isNotEmpty() == true) {
            updateNotesBuilder.append(Bailingual.getText("ipc_update", "IPC更新："))
                .append("\n")
            data.ipcUpdateDesc.forEach { desc ->
                updateNotesBuilder.append("• $desc\n")
            }
        }
        updateNotes.value = updateNotesBuilder.toString()

        // updateTime is shown as the server sent it, without parsing.
        if (!data.updateTime.isNullOrBlank()) {
            updateDate.value = data.updateTime
            MPLogger.info(TAG, "更新时间: ${data.updateTime}")
        }

        MPLogger.info(TAG, "版本信息加载成功: hasUpdate=$hasUpdate, hasBluetooth=$needBluetoothUpdate, hasIpc=$needIpcUpdate")
    }

    /**
     * 获取蓝牙固件下载地址
     */
    private fun getBluetoothDownloadUrl(): String? {
        // Re-reads the cache at download time, so the URL comes from the current cached result.
        // Returns null when there is no cache.
        val response = FirmwareVersionManager.getCheckResultForce()
        return response?.data?.bluetoothDownloadUrl
    }

    /**
     * 获取IPC固件下载地址
     */
    private fun getIpcDownloadUrl(): String? {
        val response = FirmwareVersionManager.getCheckResultForce()
        return response?.data?.ipcDownloadUrl
    }

    /**
     * 格式化文件大小
     */
    private fun formatFileSize(size: Long): String {
        // Uses 1024-based steps. 1023 gives "1023 B", 1536 gives "1.50 KB", 1048576 gives "1.00
        // MB". String.format uses the default locale, so the decimal separator follows it.
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> String.format("%.2f KB", size / 1024.0)
            else -> String.format("%.2f MB", size / (1024.0 * 1024.0))
        }
    }

    /**
     * 从URL中提取文件名
     */
    private fun extractFileNameFromUrl(url: String): String {
        // Decodes %-escapes (URLDecoder also turns '+' into a space), then keeps the text after
        // the last '/'. Example: "a/b/fw%20v2.bin" gives "fw v2.bin". A trailing '/' or a bad
        // escape (which throws) falls back to "firmware_file".
        return try {
            val decodedUrl = URLDecoder.decode(url, "UTF-8")
            val slashIndex = decodedUrl.lastIndexOf('/')
            val name = if (slashIndex >= 0 && slashIndex < decodedUrl.length - 1) {
                decodedUrl.substring(slashIndex + 1)
            } else {
                ""
            }
            // The name becomes a file inside cacheDir, so empty, ".", "..", and names with a
            // backslash or NUL are replaced by "firmware_file".
            if (name.isNotEmpty() && name != "." && name != ".." && !name.contains('\\') && !name.contains('\u0000')) {
                name
            } else {
                "firmware_file"
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "从URL提取文件名失败: ${e.message}", e)
            "firmware_file"
        }
    }

    /**
     * 一键下载并传输所有固件文件
     */
    fun startDownloadAndTransfer() {
        // Returns silently while busy. resetDownloadState does not touch downloadState, so the
        // state is set here before the first file starts.
        if (isDownloadingOrTransferring()) return

        resetDownloadState()
        downloadState.value = DownloadState.DOWNLOADING
        downloadTip.value = Bailingual.getText("download_12", "正在下载固件包，请稍候...")

        // 开始下载所有固件文件
        downloadAllFirmwareFiles()
    }

    /**
     * 下载所有需要的固件文件
     */
    private fun downloadAllFirmwareFiles() {
        MPLogger.info(TAG, "开始下载所有固件文件")

        // 收集需要下载的固件列表
        val downloadTasks = mutableListOf<DownloadTask>()

        // 检查蓝牙固件
        if (hasBluetoothUpdate.value == true) {
            val bluetoothUrl = getBluetoothDownloadUrl()
            if (!bluetoothUrl.isNullOrBlank()) {
                val fileName = extractFileNameFromUrl(bluetoothUrl)
                downloadTasks.add(DownloadTask(UpgradeStage.BLUETOOTH, bluetoothUrl, fileName))
                MPLogger.info(TAG, "将下载蓝牙固件: $fileName")
            }
        }

        // 检查IPC固件
        if (hasIpcUpdate.value == true) {
            val ipcUrl = getIpcDownloadUrl()
            if (!ipcUrl.isNullOrBlank()) {
                val fileName = extractFileNameFromUrl(ipcUrl)
                downloadTasks.add(DownloadTask(UpgradeStage.IPC, ipcUrl, fileName))
                MPLogger.info(TAG, "将下载IPC固件: $fileName")
            }
        }

        // Nothing to fetch: the state returns to IDLE and downloadTip keeps the "downloading" text
        // set by the caller.
        if (downloadTasks.isEmpty()) {
            MPLogger.warn(TAG, "没有需要下载的固件")
            downloadState.value = DownloadState.IDLE
            return
        }

        // 依次下载所有固件文件
        downloadFilesSequentially(downloadTasks, 0)
    }

    /**
     * 依次下载固件文件
     */
    private fun downloadFilesSequentially(tasks: List<DownloadTask>, currentIndex: Int) {
        // The chain advances only from a download's onSuccess with currentIndex + 1. Example with
        // two tasks: index 0 (Bluetooth), then 1 (IPC), then 2, which ends the downloads and
        // starts the upgrades.
        if (currentIndex >= tasks.size) {
            // 所有文件下载完成
            MPLogger.info(TAG, "所有固件文件下载完成，开始升级流程")
            onAllFilesDownloaded()
            return
        }

        val task = tasks[currentIndex]
        val stageName = if (task.stage == UpgradeStage.BLUETOOTH)
            Bailingual.getText("bluetooth", "蓝牙")
        else
            "IPC"

        MPLogger.info(TAG, "开始下载${stageName}固件: ${task.fileName}")

        // Each file goes to cacheDir under its extracted name. Progress is per file, so with two
        // files downloadProgress climbs from 0 to 100 twice.
        downloadUtil.downloadFile(
            url = task.url,
            targetDir = getApplication<Application>().cacheDir.absolutePath,
            fileName = task.fileName,
            callback = object : FileDownloadUtil.DownloadCallback {
                override fun onProgress(progress: Int, downloadedSize: Long, totalSize: Long) {
                    downloadProgress.value = progress
                    progressText.value =
                        "${Bailingual.getText("download_1", "正在下载")}($stageName) ${progress}%"
                    MPLogger.debug(
                        TAG,
                        "${stageName}固件下载进度: $progress%, 已下载: $downloadedSize, 总大小: $totalSize"
                    )
                }

                override fun onSuccess(filePath: String) {
                    // After cancelDownload has set IDLE, a late success is dropped here, so it
                    // neither saves a path nor continues the chain into the upgrade.
                    if (downloadState.value != DownloadState.DOWNLOADING) return
                    MPLogger.info(TAG, "${stageName}固件下载成功: $filePath")

                    // 保存文件路径
                    if (task.stage == UpgradeStage.BLUETOOTH) {
                        bluetoothFilePath.value = filePath
                    } else {
                        ipcFilePath.value = filePath
                    }

                    // 继续下载下一个文件
                    downloadFilesSequentially(tasks, currentIndex + 1)
                }

                // Stops the chain. Paths saved by earlier files stay set, and IDLE lets
                // startDownloadAndTransfer retry, which rebuilds and downloads the whole list.
                override fun onError(errorCode: Int, errorMessage: String) {
                    MPLogger.error(
                        TAG,
                        "${stageName}固件下载失败: errorCode=$errorCode, errorMessage=$errorMessage"
                    )
                    downloadTip.value =
                        Bailingual.getText("error_download", "下载失败") + ": $errorMessage"
                    downloadState.value = DownloadState.IDLE
                }
            }
        )
    }

    /**
     * 所有文件下载完成后的处理
     * 根据升级顺序，先升级IPC，再升级蓝牙
     */
    private fun onAllFilesDownloaded() {
        // Only logs which paths are present (the labels are log text), then starts the upgrade
        // sequence.
        MPLogger.info(TAG, "所有固件文件已下载完成")

        // 检查已下载的文件
        val downloadedFiles = mutableListOf<String>()
        if (!bluetoothFilePath.value.isNullOrBlank()) {
            downloadedFiles.add("蓝牙固件")
        }
        if (!ipcFilePath.value.isNullOrBlank()) {
            downloadedFiles.add("IPC固件")
        }

        MPLogger.info(TAG, "已下载的固件: ${downloadedFiles.joinToString(", ")}")

        // 开始升级流程
        startUpgradeSequence()
    }

    /**
     * 开始升级序列
     * 先升级IPC，再升级蓝牙
     */
    private fun startUpgradeSequence() {
        // A stage runs only if it was flagged and its file downloaded. A flagged part with a blank
        // URL therefore drops out here.
        val hasBluetooth = hasBluetoothUpdate.value == true && !bluetoothFilePath.value.isNullOrBlank()
        val hasIpc = hasIpcUpdate.value == true && !ipcFilePath.value.isNullOrBlank()

        MPLogger.info(TAG, "开始升级流程 - hasBluetooth=$hasBluetooth, hasIpc=$hasIpc")

        // 优先升级IPC，如果没有IPC则升级蓝牙
        when {
            // IPC goes first; if Bluetooth is also pending, it starts from onUpgradeComplete after
            // IPC succeeds.
            hasIpc -> {
                // 先升级IPC
                currentUpgradeStage.value = UpgradeStage.IPC
                upgradeStageDesc.value = Bailingual.getText("upgrade_ipc", "IPC固件升级")
                downloadState.value = DownloadState.UPGRADING

                // 延迟500毫秒后开始升级
                Handler(Looper.getMainLooper()).postDelayed({
                    // The path was checked non-blank above and is only written by download
                    // success, so the !! holds. If a cancel sets IDLE during the 500 ms, the stage
                    // is not started.
                    if (downloadState.value == DownloadState.UPGRADING) startIpcUpgrade(ipcFilePath.value!!)
                }, 500)
            }
            hasBluetooth -> {
                // 升级蓝牙
                currentUpgradeStage.value = UpgradeStage.BLUETOOTH
                upgradeStageDesc.value = Bailingual.getText("upgrade_bluetooth", "蓝牙固件升级")
                downloadState.value = DownloadState.UPGRADING

                Handler(Looper.getMainLooper()).postDelayed({
                    // Same guard for the Bluetooth-only case, when there is no IPC stage.
                    if (downloadState.value == DownloadState.UPGRADING) startBluetoothUpgrade(bluetoothFilePath.value!!)
                }, 500)
            }
            else -> {
                MPLogger.warn(TAG, "没有需要升级的固件")
                // Reached when a flag is set but its path is blank, or neither flag is set.
                downloadState.value = DownloadState.IDLE
            }
        }
    }

    /**
     * 启动IPC升级（通过WiFi）
     */
    private fun startIpcUpgrade(filePath: String) {
        MPLogger.info(TAG, "开始IPC升级，文件路径: $filePath")
        // Thin wrapper; startUpgrade does the guarding and chooses the WiFi-based IPC path.
        startUpgrade(UpgradeStage.IPC, filePath)
    }

    /**
     * 启动蓝牙固件升级
     */
    private fun startBluetoothUpgrade(filePath: String) {
        MPLogger.info(TAG, "开始蓝牙升级，文件路径: $filePath")
        // Thin wrapper; startUpgrade does the guarding and chooses the Bluetooth OTA path.
        startUpgrade(UpgradeStage.BLUETOOTH, filePath)
    }

    /**
     * 检查是否正在下载或传输
     */
    private fun isDownloadingOrTransferring(): Boolean {
        // Used only by startDownloadAndTransfer; COMPLETED counts as not busy.
        return downloadState.value == DownloadState.DOWNLOADING ||
                downloadState.value == DownloadState.TRANSFERRING ||
                downloadState.value == DownloadState.UPGRADING
    }

    /**
     * 重置下载状态
     */
    private fun resetDownloadState() {
        // Clears only download progress and text. downloadState is left for the caller.
        downloadProgress.value = 0
        progressText.value =
            Bailingual.getText("download_1", "正在下载") + " 0%"
    }

    /**
     * 取消下载
     */
    fun cancelDownload() {
        // Affects only the download side; a running OTA and isUpgrading are left alone, unlike
        // cancelUpgrade.
        downloadUtil.cancelDownload()
        downloadState.value = DownloadState.IDLE
        downloadProgress.value = 0
        downloadTip.value = ""
        progressText.value =
            Bailingual.getText("download_1", "正在下载") + " 0%"
    }

    /**
     * 开始升级
     * @param stage 升级阶段（蓝牙或IPC）
     * @param filePath 固件文件路径
     */
    fun startUpgrade(stage: UpgradeStage, filePath: String) {
        // Public, so it can also be called directly with a local file. It sets UPGRADING itself
        // and ignores calls while isUpgrading is true.
        if (isUpgrading.value == true) return

        isUpgrading.value = true
        upgradeProgress.value = 0
        downloadState.value = DownloadState.UPGRADING

        val stageName = if (stage == UpgradeStage.BLUETOOTH)
            Bailingual.getText("bluetooth", "蓝牙") else "IPC"

        MPLogger.info(TAG, "开始${stageName}升级，文件路径: $filePath")

        // 根据升级阶段使用不同的升级方式
        if (stage == UpgradeStage.BLUETOOTH) {
            startBluetoothOta(filePath, stageName)
        } else {
            startIpcOta(filePath, stageName)
        }
    }

    /**
     * 启动蓝牙OTA升级
     */
    private fun startBluetoothOta(filePath: String, stageName: String) {
        MPLogger.info(TAG, "初始化蓝牙OTA升级")

        // The callback is registered with initBluetoothOta before startBluetoothOta. The catch
        // covers both calls, destroys the OTA session and resets the state.
        try {
            // 初始化蓝牙OTA
            DeviceManager.initBluetoothOta(object : OTACallback {
                override fun onOTAProgress(progress: Double, otaStatus: Int, error: String) {
                    MPLogger.info(
                        TAG,
                        "【蓝牙OTA回调】progress=$progress, otaStatus=$otaStatus, error=$error"
                    )

                    // 更新进度
                    val progressValue = (progress * 100).toInt()
                    upgradeProgress.value = progressValue

                    // 2 and 7 are failure branches: they clear isUpgrading, set a tip, set IDLE
                    // and destroy the session. 6 is success. 1, 3, 4 and 5 only update the text.
                    // Any other value is only logged.
                    when (otaStatus) {
                        1 -> {
                            // 正在准备
                            MPLogger.info(TAG, "【蓝牙OTA状态】准备中")
                            progressText.value =
                                Bailingual.getText("upgrade_8", "升级中") + "($stageName)"
                        }
                        2 -> {
                            // 升级失败
                            MPLogger.error(
                                TAG,
                                "【蓝牙OTA状态】升级失败: otaStatus=$otaStatus, error=$error"
                            )
                            isUpgrading.value = false
                            downloadTip.value =
                                Bailingual.getText("error_upgrade_1", "升级失败") + ": $error"
                            downloadState.value = DownloadState.IDLE
                            DeviceManager.destroyBluetoothOta()
                        }
                        3 -> {
                            // 开始升级
                            MPLogger.info(TAG, "【蓝牙OTA状态】开始升级")
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_8",
                                    "升级中"
                                ) + "($stageName) ${progressValue}%"
                        }
                        4 -> {
                            // 文件校验中
                            MPLogger.info(TAG, "【蓝牙OTA状态】文件校验中")
                            progressText.value =
                                Bailingual.getText("upgrade_8", "升级中") + "($stageName)"
                        }
                        5 -> {
                            // 升级中
                            MPLogger.info(TAG, "【蓝牙OTA状态】升级中，进度: ${progressValue}%")
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_8",
                                    "升级中"
                                ) + "($stageName) ${progressValue}%"
                        }
                        6 -> {
                            // 升级完成
                            MPLogger.info(TAG, "【蓝牙OTA状态】升级完成")
                            isUpgrading.value = false
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_8",
                                    "升级中"
                                ) + "($stageName) 100%"
                            // The session is destroyed before onUpgradeComplete, and isUpgrading
                            // is already false, so a following stage can start cleanly.
                            DeviceManager.destroyBluetoothOta()
                            onUpgradeComplete(UpgradeStage.BLUETOOTH)
                        }
                        7 -> {
                            // 升级失败，需要打开蓝牙
                            MPLogger.error(
                                TAG,
                                "【蓝牙OTA状态】升级失败: otaStatus=$otaStatus, error=$error"
                            )
                            isUpgrading.value = false
                            downloadTip.value =
                                Bailingual.getText("open_bluetooth_tryagain", "请打开蓝牙，重新升级")
                            downloadState.value = DownloadState.IDLE
                            DeviceManager.destroyBluetoothOta()
                        }
                        else -> {
                            MPLogger.warn(TAG, "【蓝牙OTA状态】未知状态: otaStatus=$otaStatus")
                        }
                    }
                }
            })

            // 启动OTA升级
            MPLogger.info(TAG, "开始调用蓝牙OTA升级...")
            DeviceManager.startBluetoothOta(filePath)
            MPLogger.info(TAG, "蓝牙OTA升级已启动，等待回调...")
        } catch (e: Exception) {
            // Same cleanup as status 2, using the exception message as the error text.
            MPLogger.error(TAG, "启动蓝牙OTA失败: ${e.message}", e)
            isUpgrading.value = false
            downloadTip.value =
                Bailingual.getText("error_upgrade_1", "升级失败") + ": ${e.message}"
            downloadState.value = DownloadState.IDLE
            DeviceManager.destroyBluetoothOta()
        }
    }

    /**
     * 启动IPC OTA升级
     */
    private fun startIpcOta(filePath: String, stageName: String) {
        MPLogger.info(TAG, "初始化IPC OTA升级")
        // 检查WiFi是否打开
        val application = getApplication<Application>()
        // Checked before any IPC OTA setup. Since no session exists yet, the failure path skips
        // destroyIPCOta and also shows a toast.
        if (!WifiUtil.isWifiEnabled(application)) {
            MPLogger.error(TAG, "WiFi未打开，无法进行IPC升级")
            isUpgrading.value = false
            downloadTip.value = Bailingual.getText("common_open_1", "请先打开 WiFi")
            downloadState.value = DownloadState.IDLE
            ToastUtils.showShort(
                Bailingual.getText(
                    "common_open_1",
                    "请先打开 WiFi"
                )
            )
            return
        }

        MPLogger.info(TAG, "WiFi已打开，开始IPC OTA升级")
        try {
            // 初始化IPC OTA
            DeviceManager.initIPCOta(object : IPCOtaCallback {
                override fun onWifiConnected() {
                    MPLogger.info(TAG, "WiFi连接成功")
                    // WiFi连接成功，继续向设备请求ipc list2
                    progressText.value =
                        Bailingual.getText("upgrade_8", "升级中") + "($stageName)"
                    DeviceManager.getAntGlassesManager().requestIPCGetList2()
                }

                override fun onDeviceReady() {
                    MPLogger.info(TAG, "设备准备就绪")
                    progressText.value =
                        Bailingual.getText("upgrade_8", "升级中") + "($stageName)"
                    DeviceManager.startIPCOta(filePath)
                }

                // Upload phase. State 4 copies state.progress into upgradeProgress, state 5 pins
                // it to 100, and state 6 is a failure that falls back to a fixed message when
                // state.message is null.
                override fun onLocalStateUpdate(state: IPCOTALocalState) {
                    when (state.state) {
                        1 -> {
                            // 准备上传
                            MPLogger.info(TAG, "IPC OTA准备上传")
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_9",
                                    "开始传输"
                                ) + "($stageName)"
                        }
                        4 -> {
                            // 上传中，更新进度
                            val progress = state.progress
                            upgradeProgress.value = progress
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_10",
                                    "传输中..."
                                ) + "($stageName) ${progress}%"
                        }
                        5 -> {
                            // 文件上传完成，等待设备安装
                            MPLogger.info(TAG, "IPC OTA文件上传完成，等待设备安装")
                            upgradeProgress.value = PROGRESS_MAX
                            progressText.value =
                                Bailingual.getText("upgrade_10", "传输中...") + "($stageName)"
                        }
                        6 -> {
                            // 上传失败
                            val errorMsg = state.message ?: "本地操作失败"
                            MPLogger.error(TAG, "$stageName 本地操作失败: $errorMsg")
                            isUpgrading.value = false
                            downloadTip.value =
                                Bailingual.getText("error_upgrade_1", "升级失败") +
                                        ": $errorMsg"
                            downloadState.value = DownloadState.IDLE
                            DeviceManager.destroyIPCOta()
                        }
                    }
                }

                // Install phase, reported by the device. Progress restarts from the device's
                // mProgress. State 3 is success and state 4 is failure with mCode; other values
                // are ignored.
                override fun onDeviceStateUpdate(state: BleIPCOTAState) {
                    val deviceState: BleIPCOTAState = state
                    when (deviceState.mState) {
                        1 -> {
                            // 开始安装
                            MPLogger.info(TAG, "IPC OTA开始安装")
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_11",
                                    "安装中"
                                ) + "($stageName) 0%"
                        }
                        2 -> {
                            // 安装中，更新进度
                            val progress = deviceState.mProgress
                            upgradeProgress.value = progress
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_11",
                                    "安装中"
                                ) + "($stageName) ${progress}%"
                        }
                        3 -> {
                            // 升级成功
                            MPLogger.info(TAG, "$stageName 升级完成")
                            isUpgrading.value = false
                            progressText.value =
                                Bailingual.getText(
                                    "upgrade_11",
                                    "安装中"
                                ) + "($stageName) 100%"
                            DeviceManager.destroyIPCOta()
                            // isUpgrading was set false just above, which lets startUpgrade accept
                            // the Bluetooth stage that onUpgradeComplete may schedule.
                            onUpgradeComplete(UpgradeStage.IPC)
                        }
                        4 -> {
                            // 升级失败
                            val errorMsg = "OTA失败，错误码：${deviceState.mCode}"
                            MPLogger.error(TAG, "$stageName $errorMsg")
                            isUpgrading.value = false
                            downloadTip.value =
                                Bailingual.getText("error_upgrade_1", "升级失败") + ": $errorMsg"
                            downloadState.value = DownloadState.IDLE
                            DeviceManager.destroyIPCOta()
                        }
                    }
                }

                // Always shows the network-disconnected text; the error string only goes to the
                // log.
                override fun onOtaFailed(error: String) {
                    MPLogger.error(TAG, "$stageName 升级失败: $error")
                    isUpgrading.value = false
                    downloadTip.value =
                        Bailingual.getText(
                            "network_error_try_again",
                            "网络已断开请重新升级"
                        )
                    downloadState.value = DownloadState.IDLE
                    DeviceManager.destroyIPCOta()
                }
            })
        } catch (e: Exception) {
            // Covers exceptions thrown by initIPCOta itself; later failures arrive through the
            // callbacks above.
            MPLogger.error(TAG, "启动IPC OTA失败: ${e.message}", e)
            isUpgrading.value = false
            downloadTip.value =
                Bailingual.getText("error_upgrade_1", "升级失败") + ": ${e.message}"
            downloadState.value = DownloadState.IDLE
            DeviceManager.destroyIPCOta()
        }
    }

    /**
     * 升级完成回调
     */
    private fun onUpgradeComplete(stage: UpgradeStage) {
        MPLogger.info(
            TAG,
            "${if (stage == UpgradeStage.BLUETOOTH) "蓝牙" else "IPC"}升级完成"
        )

        // downloadState stays UPGRADING between stages, so the delayed Bluetooth start passes its
        // guard unless a cancel or cleanup set IDLE in between.
        when (stage) {
            UpgradeStage.IPC -> {
                // IPC升级完成，如果有蓝牙固件，继续蓝牙升级
                if (hasBluetoothUpdate.value == true && !bluetoothFilePath.value.isNullOrBlank()) {
                    currentUpgradeStage.value = UpgradeStage.BLUETOOTH
                    upgradeStageDesc.value = Bailingual.getText("upgrade_bluetooth", "蓝牙固件升级")

                    // 延迟后开始蓝牙升级
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The path was checked non-blank in the condition above, so the !! holds
                        // when the post runs.
                        if (downloadState.value == DownloadState.UPGRADING) startBluetoothUpgrade(bluetoothFilePath.value!!)
                    }, 500)
                } else {
                    // 没有蓝牙固件，全部完成
                    onAllUpgradeSuccess()
                }
            }
            UpgradeStage.BLUETOOTH -> {
                // 蓝牙升级完成，全部完成
                onAllUpgradeSuccess()
            }
            else -> {
                // Only NONE reaches this branch; it finishes the same way as a completed last
                // stage.
                onAllUpgradeSuccess()
            }
        }
    }

    /**
     * 所有升级成功
     */
    private fun onAllUpgradeSuccess() {
        MPLogger.info(TAG, "所有固件升级完成")
        // COMPLETED is visible for one second before the reset below.
        downloadState.value = DownloadState.COMPLETED

        // 重置新版本标记
        hasNewVersion.value = false

        // 清除版本检查缓存，下次进入时将重新检查
        FirmwareVersionManager.clearCheckResult()
        MPLogger.info(TAG, "已清除版本检查结果，下次将重新检查版本")

        // 1秒后重置状态
        Handler(Looper.getMainLooper()).postDelayed({
            // This reset does not check the state first; it always returns the state to IDLE and
            // the stage to NONE.
            downloadState.value = DownloadState.IDLE
            currentUpgradeStage.value = UpgradeStage.NONE
        }, 1000)
    }

    /**
     * 取消升级
     */
    fun cancelUpgrade() {
        // 取消下载
        downloadUtil.cancelDownload()

        // 根据当前升级阶段取消不同的升级任务
        when (currentUpgradeStage.value) {
            // Only the OTA matching currentUpgradeStage is cancelled; with NONE, only the download
            // is stopped.
            UpgradeStage.BLUETOOTH -> {
                DeviceManager.cancelBluetoothOta()
            }
            UpgradeStage.IPC -> {
                DeviceManager.cancelIPCOta()
            }
            else -> {}
        }

        // upgradeProgress, progressText, downloadTip and currentUpgradeStage keep their values.
        isUpgrading.value = false
        downloadState.value = DownloadState.IDLE
        downloadProgress.value = 0
        MPLogger.info(TAG, "升级已取消")
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // Destroys both OTA sessions whichever was active. Each destroy has its own try, so a
        // failure in one still lets the other run and the state be reset.
        MPLogger.info(TAG, "清理OTA资源")

        // 取消下载
        downloadUtil.cancelDownload()

        // 释放蓝牙OTA资源
        try {
            DeviceManager.destroyBluetoothOta()
        } catch (e: Exception) {
            MPLogger.error(TAG, "释放蓝牙OTA资源失败: ${e.message}", e)
        }

        // 释放IPC OTA资源
        try {
            DeviceManager.destroyIPCOta()
        } catch (e: Exception) {
            MPLogger.error(TAG, "释放IPC OTA资源失败: ${e.message}", e)
        }

        // 重置所有状态
        downloadState.value = DownloadState.IDLE
        downloadProgress.value = 0
        isUpgrading.value = false
        currentUpgradeStage.value = UpgradeStage.NONE

        MPLogger.info(TAG, "OTA资源清理完成")
    }

    /**
     * Releases the download and both OTA sessions when the ViewModel is destroyed. A pending
     * delayed stage start then sees IDLE and does nothing.
     */
    override fun onCleared() {
        super.onCleared()
        // ViewModel销毁时，清理OTA资源
        cleanup()
    }
}
