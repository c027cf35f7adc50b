/*
 * Finds image and video files under the app's external downloads folder on a background thread and
 * hands the results to a MediaScanCallback on the main thread. scanAppMediaFiles picks the root
 * folder or folders, and scanDir walks them recursively, building a MediaFile for each file whose
 * suffix is listed. The finished list is sorted newest first before onScanComplete is called. Each
 * file's time comes from its name when the name matches the date_time pattern, and otherwise from
 * the file's last-modified time. formatFileSize and the public getVideoDuration and
 * parseTimestampFromFileName can also be called directly.
 */
package com.melvonex.antling.tools

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.model.MediaFile
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

object MediaScannerUtil {
    var TAG = "MediaScannerUtil"
    // 图片后缀（统一小写）
    private val IMAGE_SUFFIX = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp","heic")
    // 视频后缀
    private val VIDEO_SUFFIX = setOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "3gp")
    // 主线程 Handler（切换主线程回调用）
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 扫描应用下 downloads 目录的媒体文件
     * @param context 上下文
     * @param includeExternal 是否扫描外部 downloads（默认 true）
     * @param userId 指定用户 ID（优先扫描该用户目录，空则扫描所有用户目录）
     * @param callback 扫描回调（进度/完成/错误）
     */
    fun scanAppMediaFiles(
        context: Context,
        includeExternal: Boolean = true,
        userId: String = "", // 用户ID参数（默认空，扫描所有）
        callback: MediaScanCallback
    ) {
        // 子线程扫描，避免阻塞主线程
        Thread {
            // Any exception thrown during the scan, including one from a File call, ends the scan
            // and reports onScanError instead of onScanComplete; the message is the localized
            // prefix plus the exception message, or a localized fallback when it has none.
            try {
                // This worker thread writes the list while posted onScanning runnables read its
                // size on the main thread, so a concurrent list is used; each add copies the
                // backing array.
                val mediaFiles = CopyOnWriteArrayList<MediaFile>() // 线程安全的集合

                // 扫描外部 downloads 根目录
                if (includeExternal) {
                    // When includeExternal is false, or this returns null, nothing is scanned and
                    // onScanComplete still fires with an empty list.
                    val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    if (downloadsDir != null) {
                        // A non-empty userId limits the scan to the one child folder of that name;
                        // an empty userId scans every child folder.
                        if (userId.isNotEmpty()) {
                            // 只扫描指定用户的目录
                            val userDir = File(downloadsDir, userId)
                            MPLogger.debug(TAG, "扫描用户目录：${userDir.absolutePath}")
                            if (userDir.exists() && userDir.isDirectory) {
                                scanDir(userDir, mediaFiles, callback)
                            } else {
                                MPLogger.warn(TAG, "用户目录不存在：${userDir.absolutePath}")
                            }
                        } else {
                            // 扫描 downloads 下的所有用户目录
                            MPLogger.debug(TAG, "扫描 downloads 下所有用户目录：${downloadsDir.absolutePath}")
                            // Only subfolders of the downloads root are walked, so files lying
                            // directly in the root are never collected; a null from listFiles also
                            // yields an empty result.
                            val subDirs = downloadsDir.listFiles()
                            if (subDirs != null) {
                                for (subDir in subDirs) {
                                    if (subDir.isDirectory) {
                                        MPLogger.debug(TAG, "扫描子目录：${subDir.absolutePath}")
                                        scanDir(subDir, mediaFiles, callback)
                                    }
                                }
                            }
                        }
                    }
                }

                // 按修改时间倒序排序（新文件在前）
                val sortedFiles = mediaFiles.sortedByDescending { it.modifyTime }
                // 切换主线程回调
                mainHandler.post {
                    // sortedFiles is a new list built before the post, so the callback gets a
                    // snapshot; ties in modifyTime keep their scan order because the sort is
                    // stable.
                    callback.onScanComplete(sortedFiles)
                }

            } catch (e: Exception) {
                mainHandler.post {
                    callback.onScanError(Bailingual.getText("scan_failed", "扫描失败：") + (e.message ?: Bailingual.getText("toast_error", "未知错误")))
                }
            }
        }.start()
    }

    /**
     * 递归扫描目录（子文件夹）
     */
    private fun scanDir(dir: File, mediaFiles: CopyOnWriteArrayList<MediaFile>, callback: MediaScanCallback) {
        if (!dir.exists() || !dir.isDirectory) return

        // A null from listFiles, as for an unreadable folder, silently skips that folder and
        // everything below it.
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                // Depth-first: a subfolder's media are added before the remaining files of this
                // folder.
                scanDir(file, mediaFiles, callback)
            } else {
                // 获取媒体文件类型（0=图片，1=视频，null=非媒体）
                val type = getMediaFileType(file) ?: continue
                // Files with an unlisted suffix were skipped by the continue above, before any
                // size or metadata work.
                val fileLength = file.length() // 文件大小（字节）

                // 1. 过滤损坏文件（0KB）
                if (fileLength <= 0) {
                    MPLogger.debug(TAG,"跳过损坏文件（0KB）: ${file.absolutePath}")
                    continue
                }

                // 2. 提前获取视频时长（非视频文件默认 "0:00"）
                val videoDuration = if (type == MediaFile.TYPE_VIDEO) getVideoDuration(file) else "0:00"

                // 3. 过滤无效视频文件（时长为 0 的情况）
                if (type == MediaFile.TYPE_VIDEO && videoDuration == "0:00") {
                    // Any video shorter than 1000 ms also formats as "0:00", so very short clips
                    // are dropped along with unreadable ones.
                    MPLogger.debug(TAG,"跳过无效视频文件（时长为 0）: ${file.absolutePath}")
                    continue
                }

                // 4. 封装数据（补全时长字段）
                mediaFiles.add(
                    MediaFile(
                        file = file,
                        type = type,
                        size = file.length(),
                        modifyTime = parseTimestampFromFileName(file.name, file), // 解析后的时间戳
                        duration = videoDuration
                    )
                )
                // 主线程更新进度
                mainHandler.post {
                    // The size is read when the main thread runs this runnable, not when it is
                    // posted, so several callbacks may report the same, already higher count.
                    callback.onScanning(mediaFiles.size)
                }
            }
        }
    }

    /**
     * 判断文件是否为媒体文件，返回类型（0=图片，1=视频，null=非媒体）
     */
    private fun getMediaFileType(file: File): Int? {
        // Lowercasing makes the suffix match case-insensitive: "CLIP.MP4" gives "mp4" and so
        // TYPE_VIDEO.
        val fileName = file.name.lowercase()
        MPLogger.debug(TAG,"fileName = $fileName")
        // 提取后缀（兼容无后缀文件）
        val suffix = fileName.substringAfterLast(".", "")
        // Only the text after the last dot counts: "a.tar.gz" gives "gz", and a name with no dot
        // gives "" and so null.
        return when {
            IMAGE_SUFFIX.contains(suffix) -> MediaFile.TYPE_IMAGE
            VIDEO_SUFFIX.contains(suffix) -> MediaFile.TYPE_VIDEO
            else -> null
        }
    }

    /**
     * 获取视频时长（获取失败返回 "0:00"）
     */
    fun getVideoDuration(file: File): String {
        // A new retriever is made for each call and released in finally, even when setDataSource
        // throws.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // A missing or non-numeric duration becomes 0, which formats as "0:00".
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
            formatDuration(durationMs) ?: "0:00"
        } catch (e: Exception) {
            MPLogger.debug(TAG,"获取视频时长失败：${e.message}")
            "0:00"
        } finally {
            // The release call is wrapped so that a failure while releasing cannot replace the
            // value returned from try or catch.
            runCatching { retriever.release() }
        }
    }

    /**
     * 格式化毫秒时长为 "m:ss" 格式
     */
    private fun formatDuration(durationMs: Long): String {
        // Integer division truncates: 125900 ms gives 125 s, which is 2 minutes and 5 seconds, so
        // "2:05". Minutes are not capped, so 3725000 ms gives "62:05".
        val totalSeconds = durationMs / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "%d:%02d".format(minutes, seconds)
    }

    /**
     * 格式化文件大小（字节转 KB/MB/GB）
     */
    fun formatFileSize(size: Long): String {
        // Uses binary units with two decimals: 1536 gives "1.50 KB" and 1023 gives "1023 B".
        // String.format uses the default locale, so the decimal separator may be a comma.
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${String.format("%.2f", size / 1024.0)} KB"
            size < 1024 * 1024 * 1024 -> "${String.format("%.2f", size / (1024.0 * 1024))} MB"
            else -> "${String.format("%.2f", size / (1024.0 * 1024 * 1024))} GB"
        }
    }
    /**
     * 从文件名解析时间戳（格式：yyyyMMdd_HHmmss.文件类型）
     * 例如：20260128_145054.xxx → 2026-01-28 14:50:54 → 时间戳
     * @param fileName 文件名（含后缀）
     * @return 时间戳（毫秒），解析失败返回当前时间戳
     */
    fun parseTimestampFromFileName(fileName: String): Long {
        // Returns the current time, not an error, when the name does not fit the pattern. For
        // example, "IMG_x.jpg" fails the length check below and gets the current time.
        return try {
            // 1. 去除文件后缀（如 xxx.jpg → xxx）
            val nameWithoutExt = fileName.substringBeforeLast(".")
            // 2. 拆分日期和时间（按 _ 拆分：20260128_145054 → ["20260128", "145054"]）
            val parts = nameWithoutExt.split("_")
            // Only the first two underscore-separated parts are used, so any parts after the time
            // are ignored; a name with no underscore falls back here.
            if (parts.size < 2) return System.currentTimeMillis()

            // 3. 提取日期部分（8位：20260128 → 年2026/月01/日28）
            val datePart = parts[0]
            // 4. 提取时间部分（6位：145054 → 时14/分50/秒54）
            val timePart = parts[1]
            // The lengths are checked but the characters are not; non-digits make toInt throw, and
            // the catch handles that case.
            if (datePart.length != 8 || timePart.length != 6) return System.currentTimeMillis()

            // 5. 解析年月日
            val year = datePart.substring(0, 4).toInt()    // 2026
            val month = datePart.substring(4, 6).toInt() - 1  // 1 → 0（Calendar月份0-11）
            val day = datePart.substring(6, 8).toInt()     // 28

            // 6. 解析时分秒
            val hour = timePart.substring(0, 2).toInt()    // 14
            val minute = timePart.substring(2, 4).toInt()  // 50
            val second = timePart.substring(4, 6).toInt()  // 54

            // 7. 构建 Calendar 对象
            val calendar = Calendar.getInstance()
            // The default Calendar is lenient, so out-of-range fields such as month 13 roll over
            // into the next year instead of failing. The fields are read in the device's default
            // time zone.
            calendar.set(year, month, day, hour, minute, second)
            calendar.set(Calendar.MILLISECOND, 0) // 清空毫秒，避免干扰

            calendar.timeInMillis // 返回时间戳（毫秒）
        } catch (e: Exception) {
            // 解析失败时返回当前时间戳（兜底）
            MPLogger.debug(TAG,"解析文件名时间戳失败：${e.message}")
            System.currentTimeMillis()
        }
    }

    /**
     * 重载方法：解析失败时以文件最后修改时间兜底
     */
    private fun parseTimestampFromFileName(fileName: String, fallbackFile: File): Long {
        // This is the same parsing as the public overload, with a different fallback: the file's
        // last-modified time, so files with unparsable names still sort by age in scanDir.
        return try {
            val nameWithoutExt = fileName.substringBeforeLast(".")
            val parts = nameWithoutExt.split("_")
            if (parts.size < 2) return fallbackFile.lastModified()

            val datePart = parts[0]
            val timePart = parts[1]
            if (datePart.length != 8 || timePart.length != 6) return fallbackFile.lastModified()

            val year = datePart.substring(0, 4).toInt()
            val month = datePart.substring(4, 6).toInt() - 1
            val day = datePart.substring(6, 8).toInt()

            val hour = timePart.substring(0, 2).toInt()
            val minute = timePart.substring(2, 4).toInt()
            val second = timePart.substring(4, 6).toInt()

            val calendar = Calendar.getInstance()
            calendar.set(year, month, day, hour, minute, second)
            calendar.set(Calendar.MILLISECOND, 0)

            calendar.timeInMillis
        } catch (e: Exception) {
            MPLogger.debug(TAG,"解析文件名时间戳失败：${e.message}")
            fallbackFile.lastModified() // 解析失败用文件修改时间兜底
        }
    }
}
