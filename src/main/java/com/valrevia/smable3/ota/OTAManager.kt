/*
 * Runs a firmware transfer on a background thread and posts each step to the main thread. start
 * reads the whole file, announces its length, sends it in fixed-size slices, then sends an empty
 * install request. Calling release, or calling start again, silences an older run: each posted
 * report and each loop pass compares released and the run counter.
 */
package com.valrevia.smable3.ota

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import java.io.File
import java.nio.ByteBuffer

/**
 * Sends a firmware file to the glasses over BLE: its size (OTA CREATE), then the file in chunks
 * (OTA UPDATE), then asks the device to install it (OTA READ). Progress reaches the callback on
 * the main thread.
 */
class OTAManager(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var released = false

    /**
     * Counts calls to start. Each thread keeps the id it was given, so a later start makes an
     * earlier run stop before its next chunk and drop its reports.
     */
    @Volatile
    private var run = 0

    fun start(path: String, callback: OTACallback) {
        released = false
        val id = ++run
        Thread {
            // The flags are checked when the post runs on the main thread, so a report queued
            // before release or before a newer start is dropped.
            val report = { progress: Double, status: Int, error: String ->
                mainHandler.post { if (!released && run == id) callback.onOTAProgress(progress, status, error) }
            }
            report(0.0, 1, "")
            if (!BleConnector.isAvailable) {
                report(0.0, 7, "device not connected")
                return@Thread
            }
            val file = File(path)
            if (!file.isFile || file.length() == 0L) {
                report(0.0, 2, "file not found: $path")
                return@Thread
            }
            val bytes = file.readBytes()
            // The 4-byte length is big-endian, ByteBuffer's default order; e.g. a 5000-byte file
            // sends 00 00 13 88.
            if (!BleConnector.sendBytes(BleKey.OTA, BleKeyFlag.CREATE, ByteBuffer.allocate(4).putInt(bytes.size).array())) {
                report(0.0, 2, "send failed")
                return@Thread
            }
            report(0.0, 3, "")
            var offset = 0
            while (offset < bytes.size) {
                if (released || run != id) return@Thread
                // E.g. a 5000-byte file goes out as 2048, 2048 and 904 bytes, reporting progress
                // of about 0.41, 0.82 and 1.0.
                val end = minOf(offset + CHUNK_SIZE, bytes.size)
                if (!BleConnector.sendBytes(BleKey.OTA, BleKeyFlag.UPDATE, bytes.copyOfRange(offset, end))) {
                    report(offset.toDouble() / bytes.size, 2, "send failed")
                    return@Thread
                }
                offset = end
                report(offset.toDouble() / bytes.size, 5, "")
            }
            report(1.0, 4, "")
            if (!BleConnector.sendBytes(BleKey.OTA, BleKeyFlag.READ, ByteArray(0))) {
                report(1.0, 2, "send failed")
                return@Thread
            }
            report(1.0, 6, "")
        }.start()
    }

    /** Stops a running transfer; no further progress is reported. */
    fun release() {
        released = true
    }

    companion object {
        private const val CHUNK_SIZE = 2048
    }
}
