/*
 * Downloads a URL with OkHttp on a new background thread. It writes to <name>.tmp in the target
 * folder and renames that file to the final name once the whole body has been read. Only the
 * latest download is tracked: downloadFile cancels the call held in currentCall before starting,
 * and cancelDownload cancels it from outside. Every callback is posted to the main thread, and a
 * cancelled call ends without onError.
 */
package com.melvonex.antling.util

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads one file at a time into a folder. Progress and the result reach the callback on the
 * main thread; the file is written as `<name>.tmp` and renamed when complete.
 */
class FileDownloadUtil private constructor() {

    interface DownloadCallback {
        fun onProgress(progress: Int, downloadedSize: Long, totalSize: Long)
        fun onSuccess(filePath: String)
        fun onError(errorCode: Int, errorMessage: String)
    }

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var currentCall: Call? = null

    fun downloadFile(url: String, targetDir: String, fileName: String, callback: DownloadCallback) {
        cancelDownload()
        // An invalid URL makes the request builder throw before any thread starts; it is still
        // reported on the main thread, after this method has returned.
        val call = try {
            client.newCall(Request.Builder().url(url).build())
        } catch (e: IllegalArgumentException) {
            mainHandler.post { callback.onError(ERROR_NETWORK, e.message ?: url) }
            return
        }
        currentCall = call
        Thread {
            val target = File(targetDir, fileName)
            val temp = File(targetDir, "$fileName.tmp")
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        mainHandler.post { callback.onError(response.code, "HTTP ${response.code}") }
                        return@Thread
                    }
                    val body = response.body ?: throw IOException("empty body")
                    val total = body.contentLength()
                    var done = 0L
                    // Progress is posted only when the whole percentage changes, so there are at
                    // most 101 posts. With an unknown length, contentLength is -1 and progress
                    // stays 0, which gives a single post.
                    var lastProgress = -1
                    File(targetDir).mkdirs()
                    temp.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                done += n
                                val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    // A fixed copy of done for the posted lambda, since done keeps
                                    // changing on this thread.
                                    val d = done
                                    mainHandler.post { callback.onProgress(progress, d, total) }
                                }
                            }
                        }
                    }
                    // Any earlier file with the target name is removed first, since renameTo can
                    // fail when the destination exists.
                    target.delete()
                    if (!temp.renameTo(target)) throw IOException("cannot write $target")
                    mainHandler.post { callback.onSuccess(target.absolutePath) }
                }
            } catch (e: IOException) {
                temp.delete()
                // Cancelling makes the blocked call throw IOException. The temp file is removed
                // either way, but only a failure that was not a cancel is reported.
                if (!call.isCanceled()) mainHandler.post { callback.onError(ERROR_NETWORK, e.message ?: "download failed") }
            } finally {
                // A newer download may already have replaced currentCall, so only this call's own
                // entry is cleared.
                if (currentCall === call) currentCall = null
            }
        }.start()
    }

    fun cancelDownload() {
        currentCall?.cancel()
        currentCall = null
    }

    companion object {
        const val ERROR_NETWORK = -1

        @Volatile
        private var instance: FileDownloadUtil? = null

        fun getInstance(): FileDownloadUtil =
            instance ?: synchronized(this) { instance ?: FileDownloadUtil().also { instance = it } }
    }
}
