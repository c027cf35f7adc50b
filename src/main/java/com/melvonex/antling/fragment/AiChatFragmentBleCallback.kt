/*
 * Handles device Bluetooth events for the AI chat screen by reading and writing the owning
 * fragment's fields directly. Image file chunks are collected in the fragment's buffer from offset
 * zero until the offset plus the chunk length equals the declared size. The finished image is then
 * saved to app storage, sent over the websocket as a bitmap and attached to the pending chat
 * entry. Recorded audio packets follow a start, data, suspend and end cycle that drives the
 * countdown, the Opus decode stream and the recording views. Offline AI commands stop audio
 * sending and schedule a command runnable.
 */
package com.melvonex.antling.fragment

import android.view.View
import com.brinomex.baseble.data.BleReadable
import com.blankj.utilcode.util.FileIOUtils
import com.melvonex.antling.tools.Command
import com.melvonex.antling.tools.SPManager
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGKeywordAwake
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * AI 聊天页的设备蓝牙回调。
 */
class AiChatFragmentBleCallback(private val owner: AiChatFragment) : BleHandleCallback {

    override fun onReceiveFilePacket(filePacket: BleReceiveFilePacket) {
        try {
            MPLogger.debug(owner.TAG, "filePacket.mOffsetValue = ${filePacket.mOffsetValue}")
            // Offset zero marks the first chunk. It cancels the countdown and creates a new file
            // name and buffer. Later chunks append to that buffer, so if the first chunk never
            // arrives, the null-safe calls write nothing.
            if (filePacket.mOffsetValue == 0) {
                MPLogger.info(owner.TAG, "[countDown] onReceiveFilePacket timer cancel")
                owner.countDownTimer?.cancel()
                owner.countDownTimer = null
                val time = BleReadable.timeToMillis(filePacket.mTime)
                val date = Date(time)
                // The name is the device time in milliseconds plus ".jpg"; for example, a time of
                // 5000 ms gives "5000.jpg".
                owner.fileName = date.time.toString() + ".jpg"
                MPLogger.debug(owner.TAG, "开始接受 = ${filePacket.mOffsetValue}")
                owner.mReceiveFile = File(
                    owner.context?.filesDir?.path,
                    owner.fileName
                )
                MPLogger.debug(
                    owner.TAG,
                    "mReceiveFile = ${owner.mReceiveFile?.absoluteFile.toString()}"
                )
                owner.mFileBuffer = ByteArrayOutputStream()
            }

            owner.mFileBuffer?.write(filePacket.mFileContent)//组包

            // The transfer is complete when this chunk ends exactly at the declared size. For
            // example, with a size of 3000, a chunk at offset 2048 carrying 952 bytes gives 2048 +
            // 952 = 3000.
            if (filePacket.mFileSize == filePacket.mOffsetValue + filePacket.mFileContent.size) {
                MPLogger.debug(owner.TAG, "接收完成")
                if (owner.mFileBuffer != null) {

                    FileIOUtils.writeFileFromBytesByStream(
                        owner.mReceiveFile,
                        owner.mFileBuffer?.toByteArray(),
                        false
                    )
                    // The bitmap is built from the same buffer that was just written to disk,
                    // before the buffer is closed.
                    owner.convertBAOStoBitmap(owner.mFileBuffer!!)?.let {
                        owner.sendBitmapToWs(it)
                    }
                    owner.queryChat.filePath = owner.mReceiveFile?.absolutePath
                    MPLogger.debug(
                        owner.TAG,
                        "mReceiveFile?.absolutePath = ${owner.mReceiveFile?.absolutePath}"
                    )
                    // The list is locked while it is saved and handed to the adapter, so code that
                    // synchronizes on the same list cannot change it midway.
                    owner.list?.let { chatList ->
                        synchronized(chatList) {
                            SPManager.saveAiChat(chatList)
                            owner.aiChatAdapter?.setAiList(chatList)
                        }
                    }
                    owner.mFileBuffer?.close()
                    owner.scrollToBottom()
                }
                // The buffer is cleared after every completed transfer, so the next image must
                // start again at offset zero.
                owner.mFileBuffer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAICommandUpdate(command: BleAICommand) {
        super.onAICommandUpdate(command)
        // The command code stored here is reset to -1 when the next audio transfer starts.
        owner.lastCommand = command.mCommand
        MPLogger.info(
            owner.TAG,
            "[countDown] onAICommandUpdate timer cancel command = ${command.mCommand} keyword = ${command.mKeyword} json =  ${
                Gson().toJson(command)
            }"
        )
        //记录硬件命中命令的语音
        owner.hitCommand = command

        MPLogger.info(owner.TAG, "[countDown] onAICommandUpdate timer start")
        //命中离线命令时停止语音服务并延时处理
        if (Command.getCommandInfo(owner.lastCommand)) {
            MPLogger.info(
                owner.TAG,
                "onAICommandUpdate 命中离线指令 lastCommand = ${owner.lastCommand}"
            )
            owner.service?.sendStop() // 停止发送音频传输
            owner.mHandler.postDelayed(
                CommandRunnable(owner), TimeUnit.MILLISECONDS.toMillis(300)
            )
        }
    }

    override fun onWearWayUpdate(state: Int) {
        super.onWearWayUpdate(state)
        MPLogger.debug(owner.TAG, "onWearWayUpdate state = $state, isOnWear = ${owner.isOnWear}")
    }

    override fun onReadSGKeywordAwake(keyword: BleSGKeywordAwake) {
        super.onReadSGKeywordAwake(keyword)
        MPLogger.debug(owner.TAG, "mKeyword = ${keyword.mWakeWords}")
    }

    override fun onReceiveRecordPacket(recordPacket: BleRecordPacket) {
        // When the device is not being worn, every packet, including suspend and end, only posts
        // message 4 and changes no decode or view state.
        if (!owner.isOnWear) {
            owner.mHandler.sendEmptyMessage(4)
            return
        }
        when (recordPacket.mStatus) {
            0 -> { // 开始传输
                owner.lastCommand = -1
                MPLogger.debug(
                    owner.TAG,
                    "[countDown] TRANSFER_STATUS_START = ${recordPacket.mStatus}"
                )
                MPLogger.debug(owner.TAG, "TRANSFER_STATUS_START = 开始音频传输")
                // Without a websocket connection, a start packet only stops the current answer and
                // opens a connection. In that case the countdown, the detector and the decode
                // stream are not started.
                if (!owner.wsIsConnected) {
                    owner.stopAnswer()
                    owner.createConnection()
                    MPLogger.debug(owner.TAG, "未连接，正在创建ws")
                } else {
                    MPLogger.info(
                        owner.TAG,
                        "[countDown] onReceiveRecordPacket BleRecordPacket.TRANSFER_STATUS_START timer start"
                    )
                    owner.startCountDown()
                    owner.seq = 0
                    owner.detector?.start()
                    owner.mBinding?.layoutBottomHint?.visibility = View.GONE
                    owner.mBinding?.aichatAudio?.visibility = View.VISIBLE
                    owner.mBinding?.aichatAudio?.startAnimation()
                    // Any previous decode stream is stopped before a new one starts with a fresh
                    // callback.
                    owner.mOpusManager?.stopDecodeStream()
                    owner.mOpusManager?.startDecodeStream(RecordPacketDecodeCallback(owner))
                }
            }

            1 -> { // 音频数据
                // Audio bytes go straight into the current decode stream.
                owner.mOpusManager?.writeAudioStream(recordPacket.mPacket)
            }

            3 -> { // 传输中断
                MPLogger.debug(
                    owner.TAG,
                    "TRANSFER_STATUS_SUSPEND = ${recordPacket.mStatus}"
                )
                owner.mOpusManager?.stopDecodeStream()
                // A suspend posts message 3 and cancels the countdown, which the end case does not
                // do.
                owner.mHandler.sendEmptyMessage(3)
                owner.mBinding?.layoutBottomHint?.visibility = View.VISIBLE
                owner.mBinding?.aichatAudio?.visibility = View.GONE
                owner.mBinding?.aichatAudio?.stopAnimation()
                MPLogger.info(owner.TAG, "[countDown] onReceiveRecordPacket timer cancel")
                owner.countDownTimer?.cancel()
                owner.countDownTimer = null
            }

            2 -> { // 传输结束
                MPLogger.debug(
                    owner.TAG,
                    "[countDown] TRANSFER_STATUS_END = ${recordPacket.mStatus}"
                )
                MPLogger.debug(owner.TAG, "TRANSFER_STATUS_END = 结束音频传输")
                // Resetting the sequence, the audio cache and the sent flag means the next
                // transfer starts with empty audio state.
                owner.seq = 0
                owner.audioCacheList.clear()
                owner.hasSentCache = false
                owner.mOpusManager?.stopDecodeStream()
                owner.mBinding?.layoutBottomHint?.visibility = View.VISIBLE
                owner.mBinding?.aichatAudio?.visibility = View.GONE
                owner.mBinding?.aichatAudio?.stopAnimation()
            }
        }
    }
}
