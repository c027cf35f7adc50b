/*
 * Deletes an audio record's file and then its database row, and then closes the detail activity.
 * The file work runs on the IO dispatcher. For paths under converted_audio, it also deletes the
 * first original in the IPCAudios folder whose name matches the converted file's name without
 * extension. A failed file delete is only logged and does not stop the row from being removed. Any
 * exception skips both the row deletion and finish, and is only logged.
 */
package com.melvonex.antling.recording.ui

import android.os.Environment
import com.melvonex.antling.recording.db.AudioRecordEntity
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.mpaas.mas.adapter.api.MPLogger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteRecord(record: AudioRecordEntity, activity: AudioTransDetailActivity) {
    try {
        MPLogger.info("GLASS_AudioTransDetailActivity_", "开始删除录音记录，id: ${record.id}, title: ${record.title}")
        MPLogger.info("GLASS_AudioTransDetailActivity_", "文件路径：${record.filePath}")

        // Ends as true unless a delete call on an existing file returned false, so a file that is
        // already missing counts as success.
        val fileDeleted = withContext(Dispatchers.IO) {
            // 首先删除转换后的 WAV 文件
            val file = File(record.filePath)
            var deleted = true
            if (file.exists()) {
                val deleteResult = file.delete()
                MPLogger.info("GLASS_AudioTransDetailActivity_", "删除转换后的 WAV 文件结果：$deleteResult")
                deleted = deleteResult
            }

            // 如果是转换后的文件，还需要删除原始文件
            if (record.filePath.contains("/converted_audio/")) {
                // 原始文件与转换文件同名（不含扩展名）
                val originalFileName = file.nameWithoutExtension
                // 可能的原始文件扩展名
                val audioDirs = listOf("mp3", "m4a", "aac", "opus", "ogg", "flac")

                // 从 SP 获取用户手机号
                val baseDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // When the stored phone number is non-empty, it becomes a subfolder above
                // IPCAudios; when it is empty, IPCAudios sits directly under the downloads
                // directory.
                val phoneNumber = SPManager.getString(Constant.USER_PHONE)
                val ipcAudioDir =
                    if (phoneNumber.isNotEmpty()) File(baseDir, "$phoneNumber/IPCAudios") else File(
                        baseDir, "IPCAudios"
                    )

                MPLogger.info("GLASS_AudioTransDetailActivity_", "搜索原始文件目录：${ipcAudioDir.absolutePath}")

                if (ipcAudioDir.exists()) {
                    // The list order decides which original wins. For "a.wav" it checks a.mp3,
                    // then a.m4a, and so on. The break stops at the first file that exists,
                    // whether or not its delete succeeded, so at most one original is removed.
                    for (ext in audioDirs) {
                        val origFile = File(ipcAudioDir, "$originalFileName.$ext")
                        if (origFile.exists()) {
                            MPLogger.info("GLASS_AudioTransDetailActivity_", "找到原始文件：${origFile.absolutePath}")
                            val origDeleteResult = origFile.delete()
                            MPLogger.info(
                                "GLASS_AudioTransDetailActivity_", "删除原始文件 (${ext}) 结果：${origDeleteResult}"
                            )
                            if (!origDeleteResult) {
                                deleted = false
                            }
                            break
                        }
                    }
                }
            }

            deleted
        }

        // The row is still deleted below even when this flag is false.
        if (!fileDeleted) {
            MPLogger.error("GLASS_AudioTransDetailActivity_", "部分文件删除失败")
        }

        // 从数据库删除记录
        activity.repo.deleteRecord(record.id)
        MPLogger.info("GLASS_AudioTransDetailActivity_", "数据库记录已删除，id: ${record.id}")

        MPLogger.info("GLASS_AudioTransDetailActivity_", "删除操作完成")
        // This runs only after the repository delete returns, so the screen closes only once the
        // row is gone.
        activity.finish()
    } catch (e: Exception) {
        // On any exception the activity stays open and the record may be partly deleted.
        MPLogger.error("GLASS_AudioTransDetailActivity_", "删除异常：${e.message}", e)
    }
}
