/*
 * Speaks text through the Azure Speech SDK one request at a time, and the newest request always
 * wins. speak raises a shared request counter, stops the current playback and queues a task on a
 * single worker thread. That task checks the counter again before and after the blocking
 * synthesis, so a replaced request ends quietly. Configs and synthesizers are cached per language
 * string and built on first use, either by warmUp or by speak. clearLanguage drops one language's
 * cache, and shutdown cancels the worker and closes every cached object.
 */
package com.melvonex.antling.recording

import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import com.mpaas.mas.adapter.api.MPLogger
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicLong

class AzureSpeechTtsPlayer(
    private val speechManager: MsSpeechManager = MsSpeechManager()
) {

    private val tag = "AzureSpeechTtsPlayer"
    /**
     * With one worker thread, warm-ups and speak tasks run in the order they were submitted and
     * never synthesize at the same time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // 按语言缓存 SpeechConfig/Synthesizer，减少重复创建开销
    private val configMap = ConcurrentHashMap<String, SpeechConfig>()
    /**
     * Keys are the caller's language string exactly as given, so "en-US" and "en-us" are cached as
     * separate entries even though both map to the same voice.
     */
    private val synthesizerMap = ConcurrentHashMap<String, SpeechSynthesizer>()

    // 最新请求序号，用于丢弃过期请求
    private val latestRequestId = AtomicLong(0)

    @Volatile
    private var runningFuture: Future<*>? = null

    /**
     * This is set only while a speak task holds a synthesizer, so that a newer speak call on
     * another thread can stop that playback.
     */
    @Volatile
    private var activeSynthesizer: SpeechSynthesizer? = null

    fun speak(text: String, languageBcp: String) {
        val textTrim = text.trim()
        if (textTrim.isBlank()) return
        // The id is taken before the old task is stopped, so any task with a smaller id sees
        // itself as stale at its next check.
        val reqId = latestRequestId.incrementAndGet()
        // 取消上一个任务
        try { activeSynthesizer?.StopSpeakingAsync() } catch (_: Exception) {}
        // cancel(false) only keeps a queued task from starting. A task already blocked in
        // SpeakTextAsync is ended by the StopSpeakingAsync call above, not by interruption.
        try { runningFuture?.cancel(false) } catch (_: Exception) {}

        runningFuture = executor.submit {
            // 若线程被中断或请求已过期，直接放弃
            if (Thread.currentThread().isInterrupted) return@submit
            if (reqId != latestRequestId.get()) {
                MPLogger.info(tag, "丢弃过期 TTS 请求: requestId=$reqId")
                return@submit
            }
            var resultObj: SpeechSynthesisResult? = null
            try {
                val startTime = System.currentTimeMillis()
                speechManager.ensureConfigured()
                val getSynthesizerStart = System.currentTimeMillis()
                val synthesizer = getOrCreateSynthesizer(languageBcp)
                activeSynthesizer = synthesizer
                val getSynthesizerCost = System.currentTimeMillis() - getSynthesizerStart
                MPLogger.info(tag, "获取 synthesizer 完成, language=$languageBcp, cost=${getSynthesizerCost}ms")
                
                // 在调用 SpeakText 前再次检查是否过期
                if (reqId != latestRequestId.get()) {
                    MPLogger.info(tag, "获取 synthesizer 后发现请求已过期: requestId=$reqId")
                    return@submit
                }
                
                val speakStart = System.currentTimeMillis()
                // This blocks the worker until the SDK returns a result; a newer speak ends it
                // through StopSpeakingAsync.
                val result = synthesizer.SpeakTextAsync(textTrim).get()
                val speakCost = System.currentTimeMillis() - speakStart
                resultObj = result
                
                // 播放完成后检查请求是否已过期
                if (reqId != latestRequestId.get()) {
                    MPLogger.info(tag, "TTS 完成时请求已过期: requestId=$reqId")
                    return@submit
                }
                
                // Results of replaced requests never reach this branch, because the staleness
                // check above returns first.
                when (result.reason) {
                    ResultReason.SynthesizingAudioCompleted -> {
                        val totalCost = System.currentTimeMillis() - startTime
                        MPLogger.info(tag, "TTS 播放完成, language=$languageBcp, textLen=${textTrim.length}, speakCost=${speakCost}ms, totalCost=${totalCost}ms")
                    }
                    ResultReason.Canceled -> {
                        val details = SpeechSynthesisCancellationDetails.fromResult(result)
                        MPLogger.warn(tag, "TTS 被取消, language=$languageBcp, reason=${details.reason}, errorCode=${details.errorCode}, errorDetails=${details.errorDetails}")
                    }
                    else -> {
                        MPLogger.warn(tag, "TTS 非预期结果, language=$languageBcp, reason=${result.reason}, speakCost=${speakCost}ms")
                    }
                }
            } catch (e: Exception) {
                MPLogger.error(tag, "TTS 播放失败: language=$languageBcp, msg=${e.message}", e)
            } finally {
                // This runs on every path, including the stale returns, so a later speak call
                // never stops a synthesizer this task has finished with. The result object is
                // closed here as well.
                activeSynthesizer = null
                try { resultObj?.close() } catch (_: Exception) {}
            }
        }
    }

    fun warmUp(languageBcp: String) {
        // 预热 synthesizer
        try {
            // The warm-up is queued behind any pending speak task. The outer catch covers the
            // executor refusing the task, for example after shutdown.
            executor.execute {
                try {
                    speechManager.ensureConfigured()
                    getOrCreateSynthesizer(languageBcp)
                    MPLogger.info(tag, "TTS 预热完成: language=$languageBcp")
                } catch (e: Exception) {
                    MPLogger.error(tag, "TTS 预热失败: language=$languageBcp, msg=${e.message}", e)
                }
            }
        } catch (e: Exception) {
            MPLogger.error(tag, "提交 TTS 预热任务失败: ${e.message}", e)
        }
    }

    fun clearLanguage(languageBcp: String) {
        try {
            // This runs on the caller's thread, not the worker. The synthesizer is closed before
            // the config it was built from, and the next speak for this language rebuilds both.
            synthesizerMap.remove(languageBcp)?.let { try { it.close() } catch (_: Exception) {} }
            configMap.remove(languageBcp)?.let { try { it.close() } catch (_: Exception) {} }
            MPLogger.info(tag, "已清理语言缓存: $languageBcp")
        } catch (e: Exception) {
            MPLogger.error(tag, "清理语言缓存失败: $languageBcp, msg=${e.message}", e)
        }
    }

    fun shutdown() {
        // Unlike the cancel(false) in speak, cancel(true) interrupts the worker. shutdownNow also
        // drops queued tasks before the cached objects are closed.
        try { runningFuture?.cancel(true) } catch (_: Exception) {}
        try { executor.shutdownNow() } catch (_: Exception) {}
        synthesizerMap.values.forEach { try { it.close() } catch (_: Exception) {} }
        synthesizerMap.clear()
        configMap.values.forEach { try { it.close() } catch (_: Exception) {} }
        configMap.clear()
        MPLogger.info(tag, "AzureSpeechTtsPlayer 已关闭")
    }

    // 复用已缓存的 synthesizer，不存在时创建并缓存
    @Synchronized
    private fun getOrCreateSynthesizer(languageBcp: String): SpeechSynthesizer {
        // @Synchronized on the instance keeps two callers from both missing the cache and creating
        // duplicate synthesizers for one language.
        synthesizerMap[languageBcp]?.let { return it }
        val config = createSpeechConfig(languageBcp)
        val synthesizer = SpeechSynthesizer(config)
        configMap[languageBcp] = config
        synthesizerMap[languageBcp] = synthesizer
        MPLogger.info(tag, "创建新的 synthesizer: language=$languageBcp, voice=${voiceNameFor(languageBcp)}")
        return synthesizer
    }

    private fun createSpeechConfig(languageBcp: String): SpeechConfig {
        val cfg = speechManager.createSpeechConfigForSynthesis()
        val voice = voiceNameFor(languageBcp)
        // Example: "EN-GB" maps to a named voice, so the voice is set. "nl-NL" maps to "", so only
        // the synthesis language is set.
        if (voice.isNotBlank()) {
            cfg.speechSynthesisVoiceName = voice
        } else {
            cfg.speechSynthesisLanguage = languageBcp
        }
        return cfg
    }

    private fun voiceNameFor(languageBcp: String): String {
        // Lowercasing with Locale.ROOT makes the match ignore case and the device locale. Any tag
        // not listed returns an empty string.
        return when (languageBcp.lowercase(Locale.ROOT)) {
            "zh-cn" -> "zh-CN-XiaoxiaoNeural"
            "zh-hk" -> "zh-HK-HiuGaaiNeural"
            "zh-tw" -> "zh-TW-HsiaoChenNeural"
            "en-us" -> "en-US-JennyNeural"
            "en-gb" -> "en-GB-SoniaNeural"
            "en-au" -> "en-AU-NatashaNeural"
            "ja-jp" -> "ja-JP-NanamiNeural"
            "ko-kr" -> "ko-KR-SunHiNeural"
            "fr-fr" -> "fr-FR-DeniseNeural"
            "de-de" -> "de-DE-KatjaNeural"
            "es-es" -> "es-ES-ElviraNeural"
            "it-it" -> "it-IT-ElsaNeural"
            "pt-br" -> "pt-BR-FranciscaNeural"
            "ru-ru" -> "ru-RU-SvetlanaNeural"
            else -> ""
        }
    }
}
