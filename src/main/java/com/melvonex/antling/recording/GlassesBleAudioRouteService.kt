/*
 * Routes glasses BLE record packets to one of two consumers, and buffers them when that consumer
 * is missing. dispatch picks the route from translationPageDepth. Above zero, packets go to the
 * glasses page sink unless the dialogue phone-mic suppression flag is set. At zero, they go to the
 * AI chat sink. Both routes share one bounded queue guarded by pendingLock. The queue is flushed
 * in arrival order before each direct delivery. It is cleared when the page count goes from zero
 * to one, when it returns to zero, or when suppression turns on. All state is process-wide in this
 * object.
 */
package com.melvonex.antling.recording

import com.valrevia.smable3.entity.BleRecordPacket
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * 眼镜 BLE 录音流路由：统一将 [ingestRecordPacket] 收到的录音包分发到：
 *
 * - **智能眼镜页**任一层仍在前台（[onTranslationPageStart]）：[translationPageDepth] > 0 时写入已注册的
 *   [setGlassesBleTranslationSink]。会话就绪前缓冲，就绪后 flush 并直写。
 * - **AI 对话麦**（[registerAiChatAudioSink]）：仅当未处于智能眼镜页会话时启用。
 *
 * **处于智能眼镜页会话**时：
 * - sink 未就绪 → 缓冲至上限后 drop 最旧，**不**写入对话区；
 * - sink 就绪 → 先 flush 再直接分发。
 *
 * **[translationPageDepth]<=0（未在智能眼镜页）**：chunk 只发往 [registerAiChatAudioSink]；
 * sink 未注册时同样缓冲至上限后 drop 最旧。
 */
object GlassesBleAudioRouteService {

    /**
     * Count of nested glasses-page starts. For example, two starts and one stop leave 1, so
     * routing stays on the page sink until the last stop.
     */
    private val translationPageDepth = AtomicInteger(0)
    /** 眼镜录音流是否活跃：包状态为 0 时置为活跃，为 2 或 3 时置为非活跃。 */
    private val glassesRecordStreamActive = AtomicBoolean(false)
    /**
     * 对话「说话」手持麦录音期间置 true：智能眼镜页会话中的 BLE 包被丢弃。
     */
    private val suppressGlassesBleForDialoguePhoneMic = AtomicBoolean(false)

    /**
     * Queue cap: with 256 packets queued, the next packet first evicts the oldest, so the size
     * stays at 256.
     */
    private const val MAX_PENDING_BLE_PACKETS = 256

    /** AI 对话通道的消费方。 */
    private val aiChatAudioSink = AtomicReference<((BleRecordPacket) -> Unit)?>(null)
    /** 智能眼镜页内层消费，与对话区 sink 分流。 */
    private val glassesBleTranslationSink = AtomicReference<((BleRecordPacket) -> Unit)?>(null)

    /**
     * Guards every read and write of pendingBlePackets. Sinks called during a flush run while this
     * lock is held.
     */
    private val pendingLock = Any()
    private val pendingBlePackets = ArrayDeque<BleRecordPacket>(16)

    /** 当前活跃音频渠道。 */
    fun currentMode(): GlassesBleAudioRouteMode =
        if (translationPageDepth.get() > 0) GlassesBleAudioRouteMode.TRANSLATION
        else GlassesBleAudioRouteMode.AI_CHAT

    /** 眼镜录音流是否活跃（状态 0 开、状态 2/3 关）。 */
    fun isGlassesRecordStreamActive(): Boolean = glassesRecordStreamActive.get()

    /**
     * 为 `true` 时：智能眼镜页会话中不再分发或缓冲 BLE 包，并清空现有缓冲。
     */
    fun setSuppressGlassesBleForDialoguePhoneMic(suppress: Boolean) {
        suppressGlassesBleForDialoguePhoneMic.set(suppress)
        if (suppress) {
            synchronized(pendingLock) { pendingBlePackets.clear() }
        }
    }

    fun isDialoguePhoneHoldSuppressingGlassesBle(): Boolean =
        suppressGlassesBleForDialoguePhoneMic.get()

    fun ingestRecordPacket(recordPacket: BleRecordPacket) {
        dispatch(recordPacket)
    }

    /**
     * 注册 AI 对话麦通道；未处于智能眼镜页会话时先 flush 缓冲。
     */
    fun registerAiChatAudioSink(sink: (BleRecordPacket) -> Unit) {
        // Flushes only at depth zero, because during a page session the queue holds packets for
        // the glasses page route. The sink is called under pendingLock.
        aiChatAudioSink.set(sink)
        if (translationPageDepth.get() == 0) {
            synchronized(pendingLock) {
                while (pendingBlePackets.isNotEmpty()) {
                    sink(pendingBlePackets.removeFirst())
                }
            }
        }
    }

    fun unregisterAiChatAudioSink() {
        aiChatAudioSink.set(null)
    }

    fun onTranslationPageStart() {
        // Only the first start clears the queue, dropping packets buffered for the AI chat route.
        // Nested starts keep it.
        if (translationPageDepth.getAndIncrement() == 0) {
            synchronized(pendingLock) { pendingBlePackets.clear() }
        }
    }

    fun onTranslationPageStop() {
        // Clamped at zero so an extra stop cannot make the count negative. Reaching zero clears
        // whatever the page route had buffered.
        translationPageDepth.updateAndGet { i -> (i - 1).coerceAtLeast(0) }
        if (translationPageDepth.get() == 0) {
            synchronized(pendingLock) { pendingBlePackets.clear() }
        }
    }

    /**
     * 非 null 时先 flush 缓冲再直接分发；null 时清除。
     */
    fun setGlassesBleTranslationSink(sink: ((BleRecordPacket) -> Unit)?) {
        if (sink == null) {
            glassesBleTranslationSink.set(null)
            return
        }
        glassesBleTranslationSink.set(sink)
        // Flushes the shared queue without checking translationPageDepth, so it delivers whatever
        // is currently buffered.
        synchronized(pendingLock) {
            while (pendingBlePackets.isNotEmpty()) {
                sink(pendingBlePackets.removeFirst())
            }
        }
    }

    /**
     * 仅当仍是同一 sink 时清除（重绑后避免误清新 sink）。
     */
    fun clearGlassesBleTranslationSinkIfSame(sink: (BleRecordPacket) -> Unit) {
        // Compares by reference, so a different lambda instance, even with the same body, leaves
        // the current sink in place.
        glassesBleTranslationSink.compareAndSet(sink, null)
    }

    private fun dispatch(recordPacket: BleRecordPacket) {
        // Other status values leave the stream flag unchanged. The flag is updated even when the
        // packet is then dropped or buffered.
        when (recordPacket.mStatus) {
            0 -> glassesRecordStreamActive.set(true)
            2, 3 -> glassesRecordStreamActive.set(false)
            else -> Unit
        }
        if (translationPageDepth.get() > 0) {
            // 对话手持麦录音期间：丢弃。
            if (suppressGlassesBleForDialoguePhoneMic.get()) {
                return
            }
            val target = glassesBleTranslationSink.get()
            if (target != null) {
                // Flushing before the new packet keeps arrival order for the sink.
                synchronized(pendingLock) {
                    while (pendingBlePackets.isNotEmpty()) {
                        target(pendingBlePackets.removeFirst())
                    }
                }
                target(recordPacket)
                return
            }
            // No page sink yet, so the packet is queued, evicting the oldest once
            // MAX_PENDING_BLE_PACKETS is reached.
            synchronized(pendingLock) {
                while (pendingBlePackets.size >= MAX_PENDING_BLE_PACKETS) {
                    pendingBlePackets.removeFirst()
                }
                pendingBlePackets.addLast(recordPacket)
            }
            return
        }
        // Outside a page session the suppression flag is not checked, so packets reach the AI chat
        // route even while it is set.
        val sink = aiChatAudioSink.get()
        if (sink == null) {
            synchronized(pendingLock) {
                while (pendingBlePackets.size >= MAX_PENDING_BLE_PACKETS) {
                    pendingBlePackets.removeFirst()
                }
                pendingBlePackets.addLast(recordPacket)
            }
            return
        }
        synchronized(pendingLock) {
            while (pendingBlePackets.isNotEmpty()) {
                sink(pendingBlePackets.removeFirst())
            }
        }
        sink(recordPacket)
    }
}
