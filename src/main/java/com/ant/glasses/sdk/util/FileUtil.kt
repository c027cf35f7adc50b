/*
 * Manages downloads under the app's external Downloads directory, organized by optional user and
 * by media category. buildDownloadDir picks and creates the target folder. checkStorageSpace and
 * generateUniqueFile prepare a destination, writeToFile streams bytes into it, and
 * verifyFileIntegrity, safeRenameFile and safeDeleteFile finish or discard the result. Two cleanup
 * routines walk the same folder tree to delete ".tmp" files: one deletes every such file, the
 * other only those whose original name is absent from a server media list. The object keeps no
 * state besides its log tag.
 */
package com.ant.glasses.sdk.util

import android.content.Context
import android.os.Environment
import com.alibaba.fastjson.JSONObject
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * 文件工具类
 * 负责文件管理相关的功能
 */
object FileUtil {
    private const val TAG = "GLASS_FileUtil_"
    
    /**
     * 根据文件类型获取基础目录名称
     */
    fun getBaseDirName(fileType: String): String {
        // Anything other than exactly "audio" or "video" falls into the photo folder, including
        // unknown or differently cased types, so "Video" yields "IPCPhotos".
        return when (fileType) {
            "audio" -> "IPCAudios"
            "video" -> "IPCVideos"
            else -> "IPCPhotos"
        }
    }
    
    /**
     * 构建下载目录
     */
    fun buildDownloadDir(context: Context, fileType: String, userId: String?): File? {
        // Null comes back both when external storage is unavailable and when folder creation
        // fails, so a null result covers both cases.
        val baseDownloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return null
        val baseDirName = getBaseDirName(fileType)

        // Example: userId "42" with type "video" gives Downloads/42/IPCVideos, while a null or
        // empty userId gives Downloads/IPCVideos; both cleanup methods rely on this
        // userId-subfolder layout to scope their walk.
        val downloadDir: File = if (!userId.isNullOrEmpty()) {
            // 有 userId 时，创建 userId 子目录
            val userIdDir = File(baseDownloadDir, userId)
            File(userIdDir, baseDirName)
        } else {
            // 无 userId 时，直接在 baseDownloadDir 下创建分类目录
            File(baseDownloadDir, baseDirName)
        }

        // 确保目录存在
        if (!downloadDir.exists()) {
            // mkdirs also creates a missing userId parent; a false result returns null instead of
            // a folder that does not exist.
            val success = downloadDir.mkdirs()
            if (!success) {
                MPLogger.error(TAG, "创建下载目录失败：${downloadDir.absolutePath}")
                return null
            }
            MPLogger.debug(TAG, "成功创建目录：${downloadDir.absolutePath}")
        }
        
        return downloadDir
    }
    
    /**
     * 检查存储空间是否足够
     */
    fun checkStorageSpace(dir: File, requiredSize: Long): Boolean {
        // usableSpace counts bytes available to this app on the volume holding dir and is 0 when
        // the path does not exist.
        val availableSpace = dir.usableSpace
        // A requiredSize of 0 or less is treated as unknown and always passes. Example:
        // requiredSize 5000 with 4000 usable returns false.
        if (requiredSize > 0 && requiredSize > availableSpace) {
            MPLogger.error(TAG, "存储空间不足，需要${requiredSize} bytes，可用${availableSpace} bytes")
            return false
        }
        return true
    }
    
    /**
     * 生成唯一文件名
     */
    fun generateUniqueFile(fileName: String, downloadDir: File): File {
        var actualFile = File(downloadDir, fileName)

        if (actualFile.exists()) {
            // 文件已存在，重命名：文件名_时间戳.扩展名
            val timestamp = System.currentTimeMillis()
            // dotIndex > 0 keeps a leading-dot name such as ".hidden" whole. Example: an existing
            // "a.jpg" at millisecond 1700 becomes "a_1700.jpg", and "notes" becomes "notes_1700".
            val dotIndex = fileName.lastIndexOf('.')
            val newFileName = if (dotIndex > 0) {
                val namePart = fileName.substring(0, dotIndex)
                val extensionPart = fileName.substring(dotIndex + 1)
                "${namePart}_${timestamp}.${extensionPart}"
            } else {
                "${fileName}_${timestamp}"
            }
            actualFile = File(downloadDir, newFileName)
            MPLogger.debug(TAG, "文件已存在，重命名为：$newFileName")
        }
        
        return actualFile
    }
    
    /**
     * 清理所有临时文件
     * 清理下载目录中所有以 .tmp 结尾的文件
     */
    fun cleanupTempFiles(context: Context, userId: String?) {
        // Every exception is caught and logged, so this never throws, and files deleted before an
        // error stay deleted.
        try {
            MPLogger.debug(TAG, "开始清理临时文件...")

            val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (downloadDir == null || !downloadDir.exists()) {
                MPLogger.debug(TAG, "下载目录不存在,无需清理")
                return
            }

            // These counters are captured by the local function below, so they accumulate across
            // every level of the recursion.
            var deletedCount = 0
            var deletedSize = 0L

            // 递归清理函数
            fun cleanDirectory(dir: File) {
                if (!dir.exists() || !dir.isDirectory) return

                // listFiles returns null on an I/O error, and the safe call then skips that
                // folder.
                dir.listFiles()?.forEach { file ->
                    if (file.isDirectory) {
                        cleanDirectory(file)
                    } else if (file.name.endsWith(".tmp")) {
                        val fileSize = file.length()
                        val deleted = file.delete()
                        if (deleted) {
                            deletedCount++
                            deletedSize += fileSize
                            MPLogger.debug(TAG, "已清理临时文件: ${file.name}, 大小: $fileSize bytes")
                        } else {
                            MPLogger.error(TAG, "删除临时文件失败: ${file.absolutePath}")
                        }
                    }
                }
            }

            // 如果有userId,只清理该用户目录
            if (!userId.isNullOrEmpty()) {
                val userDir = File(downloadDir, userId)
                if (userDir.exists()) {
                    cleanDirectory(userDir)
                }
            } else {
                // 否则清理整个下载目录
                cleanDirectory(downloadDir)
            }

            // Integer division truncates, so fewer than 1024 freed bytes report as 0KB.
            MPLogger.info(TAG, "临时文件清理完成: 清理 $deletedCount 个文件, 释放 ${deletedSize / 1024}KB 空间")
        } catch (e: Exception) {
            MPLogger.error(TAG, "清理临时文件时发生错误", e)
        }
    }

    /**
     * 智能清理临时文件
     * 只清理服务器上已删除的文件的临时文件，保留仍在服务器存在的文件以支持断点续传
     * @param context 上下文
     * @param data 服务器返回的文件列表数据
     * @param userId 用户ID
     */
    fun smartCleanupTempFiles(context: Context, data: JSONObject, userId: String?) {
        try {
            MPLogger.debug(TAG, "开始智能清理临时文件...")

            val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (downloadDir == null || !downloadDir.exists()) {
                MPLogger.debug(TAG, "下载目录不存在,无需清理")
                return
            }

            // 1. 从 data 中提取服务器上所有文件名（带扩展名）
            val serverFileNames = mutableSetOf<String>()
            // If the "media" key is absent, the set stays empty and every ".tmp" file found is
            // deleted, the same as cleanupTempFiles.
            val mediaList = data.getJSONArray("media")
            if (mediaList != null && mediaList.isNotEmpty()) {
                for (i in 0 until mediaList.size) {
                    val item = mediaList.getJSONObject(i)
                    val path = item.getString("path")
                    path?.let {
                        // 提取文件名（不含路径）
                        val fileName = it.substringAfterLast("/")
                        serverFileNames.add(fileName)
                    }
                }
            }

            MPLogger.debug(TAG, "服务器文件列表包含 ${serverFileNames.size} 个文件")

            var deletedCount = 0
            var deletedSize = 0L
            var skippedCount = 0  // 保留的临时文件计数

            // 2. 递归检查并清理
            fun smartCleanDirectory(dir: File) {
                if (!dir.exists() || !dir.isDirectory) return

                dir.listFiles()?.forEach { file ->
                    if (file.isDirectory) {
                        smartCleanDirectory(file)
                    } else if (file.name.endsWith(".tmp")) {
                        // 3. 提取临时文件的原始文件名
                        // 例如："IMG_xxx.jpg.tmp" → "IMG_xxx.jpg"
                        //       "IMG_xxx.mp4.tmp" → "IMG_xxx.mp4"
                        val originFileName = file.name.substringBeforeLast(".tmp")

                        // 4. 判断原始文件是否在服务器列表中
                        if (serverFileNames.contains(originFileName)) {
                            // 文件仍在服务器 → 保留临时文件（支持断点续传）
                            skippedCount++
                            MPLogger.debug(TAG, "保留临时文件(文件仍在服务器): ${file.name}, 大小: ${file.length()} bytes")
                        } else {
                            // 文件已从服务器删除 → 清理临时文件
                            val fileSize = file.length()
                            val deleted = file.delete()
                            if (deleted) {
                                deletedCount++
                                deletedSize += fileSize
                                MPLogger.debug(TAG, "已清理临时文件(文件不在服务器): ${file.name}, 大小: $fileSize bytes")
                            } else {
                                MPLogger.error(TAG, "删除临时文件失败: ${file.absolutePath}")
                            }
                        }
                    }
                }
            }

            if (!userId.isNullOrEmpty()) {
                val userDir = File(downloadDir, userId)
                if (userDir.exists()) {
                    smartCleanDirectory(userDir)
                }
            } else {
                smartCleanDirectory(downloadDir)
            }

            MPLogger.info(TAG, "智能清理完成: 保留 $skippedCount 个临时文件(用于断点续传), 清理 $deletedCount 个临时文件, 释放 ${deletedSize / 1024}KB 空间")
        } catch (e: Exception) {
            MPLogger.error(TAG, "智能清理临时文件时发生错误", e)
        }
    }

    /**
     * 将流写入文件（不支持断点续传）
     * @param onProgress 进度回调，参数：(downloadedBytes, totalBytes)，totalBytes 在不支持断点续传时为 -1
     */
    fun writeToFile(
        inputStream: InputStream,
        file: File,
        onProgress: ((Long, Long) -> Unit)? = null
    ): Long {
        // Opening FileOutputStream truncates any existing content, so an earlier partial file is
        // overwritten, not appended. use closes the output stream even on an exception, but the
        // input stream is left for the caller to close.
        var totalBytesRead = 0L

        FileOutputStream(file).use { outputStream ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // Each pass reads up to 8192 bytes and stops when read returns -1 at the end of the
            // stream.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
                totalBytesRead += bytesRead

                // 回调进度（totalBytes 传 -1 表示未知）
                onProgress?.invoke(totalBytesRead, -1)
            }
            outputStream.flush()
        }

        return totalBytesRead
    }
    
    /**
     * 验证文件完整性
     */
    fun verifyFileIntegrity(file: File, expectedSize: Long): Boolean {
        // A non-positive expected size means unknown, and the file is not examined; for a missing
        // file, length reports 0, so a positive expectation fails.
        if (expectedSize <= 0) {
            return true
        }
        
        val actualSize = file.length()
        if (actualSize != expectedSize) {
            MPLogger.error(TAG, "文件不完整：${file.name}, 期望大小：$expectedSize bytes, 实际大小：$actualSize bytes")
            return false
        }
        
        return true
    }
    
    /**
     * 安全删除文件
     */
    fun safeDeleteFile(file: File?): Boolean {
        // A null or already absent file counts as deleted and returns true.
        if (file == null || !file.exists()) {
            return true
        }
        
        // delete reports ordinary failure with false; the catch handles thrown exceptions such as
        // SecurityException.
        return try {
            val success = file.delete()
            if (success) {
                MPLogger.debug(TAG, "成功删除文件：${file.absolutePath}")
            } else {
                MPLogger.error(TAG, "删除文件失败：${file.absolutePath}")
            }
            success
        } catch (e: Exception) {
            MPLogger.error(TAG, "删除文件时发生异常：${file.absolutePath}", e)
            false
        }
    }
    
    /**
     * 安全重命名文件
     */
    fun safeRenameFile(source: File, target: File): Boolean {
        return try {
            // renameTo reports failure by returning false, which is passed straight to the caller
            // after logging.
            val success = source.renameTo(target)
            if (success) {
                MPLogger.debug(TAG, "成功重命名文件：${source.name} -> ${target.name}")
            } else {
                MPLogger.error(TAG, "重命名文件失败：${source.absolutePath} -> ${target.absolutePath}")
            }
            success
        } catch (e: Exception) {
            MPLogger.error(TAG, "重命名文件时发生异常", e)
            false
        }
    }
    
    /**
     * 获取文件扩展名
     */
    fun getFileExtension(fileName: String): String {
        val dotIndex = fileName.lastIndexOf('.')
        // The dot must be neither first nor last: "photo.JPG" gives "jpg", while ".bashrc" and
        // "file." give "".
        return if (dotIndex > 0 && dotIndex < fileName.length - 1) {
            fileName.substring(dotIndex + 1).lowercase()
        } else {
            ""
        }
    }
    
    /**
     * 判断文件类型
     */
    fun getFileType(fileName: String): String {
        // Unrecognized or missing extensions map to "photo", which matches the photo fallback in
        // getBaseDirName.
        val extension = getFileExtension(fileName)
        return when (extension) {
            "jpg", "jpeg", "png", "gif" -> "photo"
            "mp4", "avi", "mov" -> "video"
            "mp3", "wav", "aac" -> "audio"
            else -> "photo"  // 默认为照片
        }
    }
    
    /**
     * 格式化文件大小
     */
    fun formatFileSize(bytes: Long): String {
        // The thresholds are powers of 1024, and one decimal place is kept, so 1536 gives "1.5
        // KB". String.format uses the default locale, so the decimal separator can be a comma.
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> String.format("%.1f KB", bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> String.format("%.1f MB", bytes / (1024.0 * 1024.0))
            else -> String.format("%.1f GB", bytes / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
