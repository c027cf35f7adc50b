// Stand-in for the glasses hardware and its BLE link (a device is not rebuilt here): it sits behind
// BleConnector as its BleLink, answers each command as the app's callers expect, keeps what it is
// told and returns it when read, and sends photos, Opus audio, wear and key events when driven
// through its public calls (the glasses' buttons, microphone and wear sensor). While its IPC Wi-Fi
// is open, GlassesWifiServer is its Wi-Fi side, and WifiDirectConnector.ipcDeviceUrl points at it.
package com.valrevia.smable3.component

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.ant.glasses.sdk.util.WifiDirectConnector
import com.brinomex.baseble.data.BleReadable
import com.brinomex.baseble.data.BleWritable
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleDeviceOp
import com.valrevia.smable3.entity.BleIPCState
import com.valrevia.smable3.entity.BleIPCStoresInfo
import com.valrevia.smable3.entity.BleIPCWifiInfo
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordControl
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGCameraSet
import com.valrevia.smable3.entity.BleSGKeySet
import com.valrevia.smable3.entity.BleSGKeywordAwake
import com.valrevia.smable3.entity.BleSGSet
import com.valrevia.smable3.entity.BleSGTest
import com.valrevia.smable3.entity.SGTestType
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusEncoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer

class GlassesStandIn(context: Context) : BleLink {
    private val handler = Handler(Looper.getMainLooper())

    /** The glasses' storage: photos, videos and audio that the Wi-Fi side serves. */
    val mediaDir: File = File(context.filesDir, "glasses-standin/media").apply { mkdirs() }

    val deviceId = 0x5A17
    val bleName = NAME
    var battery = 86
    var firmwareVersion = "1.2.0"
    var ipcVersion = "2.0.1"
    var sgSet = BleSGSet()
    var keySet = BleSGKeySet()
    var cameraSet = BleSGCameraSet()
    var keywordAwake = BleSGKeywordAwake(1, "小蚁小蚁", "")
    var sleepEnabled = 0
    var language = 0
    var ongoingDialogue = 0
    var recordSeconds = 0
    /** The last private data the phone sent (its location JSON). */
    var privateData = ""
    var guideMode = false
    val otaFirmware = ByteArrayOutputStream()
    val ipcOtaFirmware = ByteArrayOutputStream()

    /** Every command received, in order: key, flag and the entity's bytes. */
    val received = mutableListOf<Triple<BleKey, BleKeyFlag, ByteArray>>()

    private var connected = false
    private var bound = false
    private var recordStartMillis = 0L
    var ipcWifi: BleIPCWifiInfo? = null
        private set
    private var wifiServer: GlassesWifiServer? = null

    init {
        current = this
    }

    override fun open(device: BluetoothDevice) {
        handler.post {
            connected = true
            BleConnector.onLinkState(true)
        }
    }

    override fun close() {
        handler.post {
            if (connected) {
                connected = false
                BleConnector.onLinkState(false)
            }
        }
    }

    override fun write(key: BleKey, flag: BleKeyFlag, payload: ByteArray): Boolean {
        if (!connected) return false
        received.add(Triple(key, flag, payload))
        handler.post { onCommand(key, flag, payload) }
        return true
    }

    private fun reply(key: BleKey, flag: BleKeyFlag, payload: ByteArray) {
        if (connected) BleConnector.handleData(key, flag, payload)
    }

    private fun reply(key: BleKey, flag: BleKeyFlag, entity: BleWritable) = reply(key, flag, entity.toByteArray())

    private fun <T : BleReadable> T.read(payload: ByteArray): T = apply {
        mBytes = payload
        decode()
    }

    private fun onCommand(key: BleKey, flag: BleKeyFlag, payload: ByteArray) {
        val byte = if (payload.isEmpty()) 0 else payload[0].toInt() and 0xFF
        when (key) {
            BleKey.IDENTITY -> when (flag) {
                BleKeyFlag.CREATE -> {
                    bound = true
                    reply(key, flag, BleDeviceInfo(deviceId, bleName, firmwareVersion))
                }
                BleKeyFlag.READ -> {
                    val ok = bound && payload.size == 4 && ByteBuffer.wrap(payload).int == deviceId
                    reply(key, flag, byteArrayOf(if (ok) 1 else 0))
                }
                BleKeyFlag.DELETE -> {
                    bound = false
                    reply(key, flag, byteArrayOf(1))
                }
                else -> Unit
            }
            BleKey.POWER -> reply(key, flag, byteArrayOf(battery.toByte()))
            BleKey.FIRMWARE_VERSION -> reply(key, flag, firmwareVersion.toByteArray())
            BleKey.IPC_VERSION -> reply(key, flag, ipcVersion.toByteArray())
            BleKey.IPC_STORES_INFO -> reply(key, flag, storesInfo())
            BleKey.SG_SET -> if (flag == BleKeyFlag.READ) reply(key, flag, sgSet) else sgSet = BleSGSet().read(payload)
            BleKey.SG_KEY_SET -> if (flag == BleKeyFlag.READ) reply(key, flag, keySet) else keySet = BleSGKeySet().read(payload)
            BleKey.SG_CAMERA_SET -> if (flag == BleKeyFlag.READ) reply(key, flag, cameraSet) else cameraSet = BleSGCameraSet().read(payload)
            BleKey.SG_KEYWORD_AWAKE -> if (flag == BleKeyFlag.READ) {
                reply(key, flag, keywordAwake)
            } else {
                val told = BleSGKeywordAwake().read(payload)
                keywordAwake = keywordAwake.copy(
                    mEnabled = told.mEnabled,
                    mWakeWords = told.mWakeWords.ifEmpty { keywordAwake.mWakeWords },
                    mAssistant = told.mAssistant.ifEmpty { keywordAwake.mAssistant },
                )
            }
            BleKey.SG_SLEEP_SET -> sleepEnabled = byte
            BleKey.LANGUAGE -> language = byte
            BleKey.ONGOING_DIALOGUE -> ongoingDialogue = byte
            BleKey.RECORD_AUDIO_SET -> recordSeconds = if (payload.size >= 2) (payload[0].toInt() and 0xFF) or ((payload[1].toInt() and 0xFF) shl 8) else 0
            BleKey.AI_COMMAND -> {
                val command = BleAICommand().read(payload).mCommand
                if (command == 4 || command == 0x11) sendPhoto()
            }
            BleKey.RECORD_CONTROL -> {
                val control = BleRecordControl().read(payload)
                if (control.mState == 1) recordStartMillis = System.currentTimeMillis() else saveRecording()
                reply(key, BleKeyFlag.UPDATE, control)
                // The recording runs on the camera side, which reports it started (state 19).
                if (control.mState == 1) reply(BleKey.IPC_WIFI_INFO, BleKeyFlag.UPDATE, BleIPCWifiInfo(19))
            }
            BleKey.SG_TEST -> when (BleSGTest().read(payload).mType) {
                SGTestType.ENTER -> guideMode = true
                SGTestType.QUIT -> guideMode = false
                else -> Unit
            }
            BleKey.DEVICE_OP -> {
                val op = BleDeviceOp().read(payload).mOp
                sgSet = BleSGSet()
                keySet = BleSGKeySet()
                keywordAwake = BleSGKeywordAwake(1, "小蚁小蚁", "")
                if (op == 2) mediaDir.listFiles()?.forEach { it.deleteRecursively() }
                reply(key, BleKeyFlag.UPDATE, byteArrayOf(op.toByte()))
            }
            BleKey.IPC_STATE -> {
                val state = BleIPCState().read(payload)
                reply(key, BleKeyFlag.UPDATE, state)
                if (state.mState == BleIPCState.STATE_IPC_OPEN) {
                    wifiServer = wifiServer ?: GlassesWifiServer(this).also { WifiDirectConnector.ipcDeviceUrl = it.url }
                    val wifi = BleIPCWifiInfo(4, "AntGlasses-${deviceId.toString(16)}", "12345678")
                    ipcWifi = wifi
                    reply(BleKey.IPC_WIFI_INFO, BleKeyFlag.UPDATE, wifi)
                } else {
                    wifiServer?.close()
                    wifiServer = null
                    ipcWifi = null
                }
            }
            BleKey.PRIVATE_DATA -> privateData = String(payload)
            BleKey.OTA -> when (flag) {
                BleKeyFlag.CREATE -> otaFirmware.reset()
                BleKeyFlag.UPDATE -> otaFirmware.write(payload)
                else -> Unit
            }
            else -> Unit
        }
    }

    private fun storesInfo(): BleIPCStoresInfo {
        val files = mediaDir.walkTopDown().filter { it.isFile }.toList()
        // the app shows the photo, video and audio fields as numbers of files
        fun count(vararg ext: String) = files.count { it.extension.lowercase() in ext }.toLong()
        val used = files.sumOf { it.length() }
        return BleIPCStoresInfo(TOTAL_STORAGE, TOTAL_STORAGE - used, count("jpg", "jpeg", "png"), count("mp4"), count("wav", "opus", "mp3", "aac"))
    }

    /** Takes a photo (a picture of the time it was taken) and sends it in chunks. */
    private fun sendPhoto() {
        val now = System.currentTimeMillis()
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(Color.rgb((now / 1000 % 256).toInt(), 120, 200))
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        var jpeg = out.toByteArray()
        if (jpeg.isEmpty()) jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte())
        File(mediaDir, "IMG_$now.jpg").writeBytes(jpeg)
        var offset = 0
        while (offset < jpeg.size) {
            val end = minOf(offset + PHOTO_CHUNK, jpeg.size)
            reply(BleKey.FILE_PACKET, BleKeyFlag.UPDATE,
                BleReceiveFilePacket(now / 1000, jpeg.size, offset, jpeg.copyOfRange(offset, end)))
            offset = end
        }
    }

    /** Keeps what was recorded since the start as a WAV file of silence, 16 kHz mono. */
    private fun saveRecording() {
        if (recordStartMillis == 0L) return
        val samples = ((System.currentTimeMillis() - recordStartMillis) * SAMPLE_RATE / 1000).toInt()
        recordStartMillis = 0L
        File(mediaDir, "REC_${System.currentTimeMillis()}.wav").writeBytes(wav(ShortArray(samples)))
    }

    // ---- The glasses' own inputs, driven from outside ----

    /** The wearer says the wake word: the glasses start an audio transfer of [pcm] (16 kHz mono) as Opus. */
    fun wake(pcm: ShortArray) = speak(pcm)

    /** The microphone hears [pcm] (16 kHz mono): sent as record packets, one Opus frame each. */
    fun speak(pcm: ShortArray) {
        handler.post {
            reply(BleKey.RECORD_PACKET, BleKeyFlag.UPDATE, BleRecordPacket(0))
            opusFrames(pcm).forEach { reply(BleKey.RECORD_PACKET, BleKeyFlag.UPDATE, BleRecordPacket(1, it)) }
            reply(BleKey.RECORD_PACKET, BleKeyFlag.UPDATE, BleRecordPacket(2))
        }
    }

    /** The wearer presses the key or says an offline command. */
    fun command(command: Int, keyword: String = "") {
        handler.post { reply(BleKey.AI_COMMAND, BleKeyFlag.UPDATE, BleAICommand(command, keyword)) }
    }

    /** A gesture in guide mode; outside guide mode the glasses report nothing. */
    fun gesture(type: SGTestType) {
        handler.post { if (guideMode) reply(BleKey.SG_TEST, BleKeyFlag.UPDATE, BleSGTest(type)) }
    }

    /** The wear sensor: 1 worn, 0 taken off. */
    fun wear(worn: Boolean) {
        handler.post { reply(BleKey.WEAR_WAY, BleKeyFlag.UPDATE, byteArrayOf(if (worn) 1 else 0)) }
    }

    /** Reports camera-side OTA progress, as the camera does while it installs an upload. */
    fun ipcOtaState(state: Int, progress: Int, code: Int = 0) {
        handler.post { reply(BleKey.IPC_OTA_STATE, BleKeyFlag.UPDATE, byteArrayOf(state.toByte(), progress.toByte(), code.toByte())) }
    }

    companion object {
        /** The name the glasses advertise; the app's scan keeps names containing "antdt". */
        const val NAME = "antdt-AntGlasses"
        private const val SAMPLE_RATE = 16000
        private const val FRAME_SAMPLES = 320
        private const val PHOTO_CHUNK = 1024
        private const val TOTAL_STORAGE = 32L * 1024 * 1024 * 1024

        /** The glasses the app connected to, once BleConnector is built. */
        @Volatile
        var current: GlassesStandIn? = null
            private set

        fun opusFrames(pcm: ShortArray): List<ByteArray> {
            val encoder = OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP)
            val out = ByteArray(1275)
            return (0 until pcm.size / FRAME_SAMPLES).map {
                val length = encoder.encode(pcm, it * FRAME_SAMPLES, FRAME_SAMPLES, out, 0, out.size)
                out.copyOf(length)
            }
        }

        fun wav(pcm: ShortArray): ByteArray {
            val data = ByteBuffer.allocate(pcm.size * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            pcm.forEach { data.putShort(it) }
            val header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()); putInt(36 + pcm.size * 2); put("WAVE".toByteArray())
                put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(SAMPLE_RATE)
                putInt(SAMPLE_RATE * 2); putShort(2); putShort(16)
                put("data".toByteArray()); putInt(pcm.size * 2)
            }
            return header.array() + data.array()
        }
    }
}
