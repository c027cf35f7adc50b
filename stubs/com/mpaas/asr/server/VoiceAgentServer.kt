// Stand-in for the voice-agent server (speech recognition, a language model and speech synthesis
// behind a WebSocket; not rebuilt here). It speaks the protocol of com.mpaas.asr.utils.VoiceAgent on
// loopback. It cannot understand speech: it "recognises" how long the user spoke and answers from
// what it receives (that length, the turn's command name, the size of a photo, the session's
// language), speaking each answer as a tone as long as its text. What a turn means (its intent) is
// told to it from outside through [meanings], as the glasses stand-in is told what the wearer says.
package com.mpaas.asr.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.PI
import kotlin.math.sin

class VoiceAgentServer : AutoCloseable {
    /** Intents (JSON objects) of the coming turns, one a turn, in order; with none left a turn is a plain question. */
    val meanings = ConcurrentLinkedQueue<String>()

    /** Every request received, in order. */
    val received = CopyOnWriteArrayList<JsonObject>()

    private val boss = NioEventLoopGroup(1)
    private val workers = NioEventLoopGroup(1)
    private val ids = AtomicInteger()
    private var channel: Channel? = null

    /** Listens on loopback; returns the port. */
    fun start(port: Int = 0): Int {
        channel = ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(65536),
                        WebSocketServerProtocolHandler("/", null, false, MAX_FRAME, false, true), Connection())
                }
            }).bind("127.0.0.1", port).sync().channel()
        return (channel!!.localAddress() as InetSocketAddress).port
    }

    override fun close() {
        channel?.close()?.sync()
        channel = null
        workers.shutdownGracefully(0, 1, TimeUnit.SECONDS)
        boss.shutdownGracefully(0, 1, TimeUnit.SECONDS)
    }

    private inner class Connection : SimpleChannelInboundHandler<WebSocketFrame>() {
        private var sessionId: String? = null
        private var language = "zh-CN"
        private var listening = false
        private var audioBytes = 0L
        private var turn = ""
        /** The answer being streamed; null when none (or it was cancelled). */
        @Volatile private var current: String? = null
        private var visualPrompt = ""

        override fun channelRead0(ctx: ChannelHandlerContext, frame: WebSocketFrame) {
            when (frame) {
                is TextWebSocketFrame -> request(ctx, JsonParser.parseString(frame.text()).asJsonObject)
                is BinaryWebSocketFrame -> audio(ctx, frame.content().readableBytes())
                else -> Unit
            }
        }

        private fun request(ctx: ChannelHandlerContext, req: JsonObject) {
            received.add(req)
            when (req.str("type")) {
                "session.create" -> {
                    val config = req.getAsJsonObject("config") ?: JsonObject()
                    val error = when {
                        req.str("token").isEmpty() -> "no token"
                        config.str("input_audio_format") != "pcm" -> "input_audio_format ${config.str("input_audio_format")} is not served, only pcm"
                        config.str("output_audio_format") != "pcm_raw" -> "output_audio_format ${config.str("output_audio_format")} is not served, only pcm_raw"
                        else -> null
                    }
                    if (error != null) {
                        send(ctx, "session.error", "message" to error)
                    } else {
                        sessionId = "session_${ids.incrementAndGet()}"
                        language = config.str("language").ifEmpty { "zh-CN" }
                        send(ctx, "session.created", "session_id" to sessionId, "language" to language)
                    }
                }
                "session.close" -> if (sessionId != null) {
                    send(ctx, "session.closed", "session_id" to sessionId)
                    sessionId = null
                    current = null
                }
                "input_audio.start" -> if (sessionId == null) {
                    send(ctx, "error", "message" to "no session")
                } else {
                    listening = true
                    audioBytes = 0
                    turn = "response_${ids.incrementAndGet()}"
                }
                "input_audio.stop" -> if (listening) {
                    listening = false
                    if (audioBytes > 0) answerSpeech(ctx)
                }
                "response.cancel" -> current?.let {
                    current = null
                    send(ctx, "response.canceled", "response_id" to it)
                }
                "intent" -> if (sessionId != null && req.str("data").isNotEmpty()) answerPicture(ctx, req)
                else -> send(ctx, "error", "message" to "unknown request ${req.str("type")}")
            }
        }

        /** Each audio frame is a 2-byte sequence number and 16 kHz 16-bit PCM. */
        private fun audio(ctx: ChannelHandlerContext, size: Int) {
            if (!listening) return
            val before = audioBytes
            audioBytes += maxOf(0, size - 2)
            // Unlike the real server, which reports partial recognition, this sends a recognizing
            // event each time the PCM total crosses a multiple of 16000 bytes, which is half a
            // second at 16 kHz 16-bit. With 3200 bytes of PCM in each frame that happens every
            // fifth frame, and the text runs '0.5 s of speech', '1.0 s of speech' and so on.
            if (audioBytes / HALF_SECOND > before / HALF_SECOND) {
                send(ctx, "response.recognizing", "response_id" to turn, "text" to heard())
            }
        }

        private fun heard() = String.format(Locale.ROOT, "%.1f s of speech", audioBytes / 32000.0)

        private val zh get() = language.startsWith("zh")

        private fun answerSpeech(ctx: ChannelHandlerContext) {
            val text = heard()
            val seconds = String.format(Locale.ROOT, "%.1f", audioBytes / 32000.0)
            send(ctx, "response.recognized", "response_id" to turn, "text" to text)
            // Where the real server works out what a turn means, this takes the next queued string
            // from meanings as its intent. With none left, the answer is only the length heard:
            // 48000 bytes of PCM in a non-Chinese session give 'You spoke for 1.5 seconds.'
            val intent = meanings.poll()?.let { JsonParser.parseString(it).asJsonObject }
            val params = intent?.getAsJsonObject("params") ?: JsonObject()
            when (intent?.str("type")) {
                "visual_qa" -> {
                    visualPrompt = params.str("prompt")
                    respond(ctx, turn, text, intent, "")
                }
                "command" -> respond(ctx, turn, text, intent,
                    if (zh) "好的，${params.str("name")}。" else "OK, ${params.str("name")}.")
                else -> respond(ctx, turn, text, intent,
                    if (zh) "你说了${seconds}秒。" else "You spoke for $seconds seconds.")
            }
        }

        private fun answerPicture(ctx: ChannelHandlerContext, req: JsonObject) {
            val image = Base64.getDecoder().decode(req.str("data"))
            // Unlike the real server, which answers about what the picture shows, this reads only
            // the JPEG's size from its start-of-frame marker. A 640x480 photo of 20000 bytes gives
            // 'I see a picture (640x480, 20000 bytes).' followed by the prompt; with no size
            // found, only the byte count appears.
            val size = jpegSize(image)?.let { "${it.first}x${it.second}, " } ?: ""
            val prompt = req.str("prompt").ifEmpty { visualPrompt }
            val answer = if (zh) "我看到一张图片（${size}${image.size} 字节）。$prompt" else "I see a picture ($size${image.size} bytes). $prompt"
            respond(ctx, "response_${ids.incrementAndGet()}", prompt, null, answer.trim())
        }

        /** Streams one answer: created, text deltas, audio, done; a cancel stops it. */
        private fun respond(ctx: ChannelHandlerContext, id: String, query: String, intent: JsonObject?, answer: String) {
            current = id
            val steps = mutableListOf<() -> WebSocketFrame>()
            val created = json("response.created", "response_id" to id, "event_id" to "event_${ids.incrementAndGet()}", "text" to query)
            if (intent != null) created.add("intent", JsonArray().apply { add(intent) })
            steps += { TextWebSocketFrame(created.toString()) }
            if (answer.isNotEmpty()) {
                answer.chunked(if (zh) 2 else 6).forEach { delta ->
                    steps += { TextWebSocketFrame(json("response.text.delta", "response_id" to id, "delta" to delta).toString()) }
                }
                steps += { TextWebSocketFrame(json("response.text.done", "response_id" to id, "text" to answer).toString()) }
                val pcm = speech(answer)
                for (from in pcm.indices step AUDIO_CHUNK) {
                    steps += { BinaryWebSocketFrame(Unpooled.wrappedBuffer(pcm, from, minOf(AUDIO_CHUNK, pcm.size - from))) }
                }
                steps += { TextWebSocketFrame(json("response.audio.done", "response_id" to id).toString()) }
            }
            steps += { TextWebSocketFrame(json("response.done", "response_id" to id).toString()) }
            steps.forEachIndexed { i, step ->
                ctx.executor().schedule({ if (current == id) ctx.writeAndFlush(step()) }, i * STEP_MS, TimeUnit.MILLISECONDS)
            }
        }

        private fun send(ctx: ChannelHandlerContext, type: String, vararg fields: Pair<String, Any?>) {
            ctx.writeAndFlush(TextWebSocketFrame(json(type, *fields).toString()))
        }
    }

    companion object {
        private const val MAX_FRAME = 16 * 1024 * 1024
        private const val HALF_SECOND = 16000L
        private const val AUDIO_CHUNK = 3200
        private const val STEP_MS = 30L
        private const val MS_PER_CHAR = 60

        private fun JsonObject.str(key: String): String =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

        private fun json(type: String, vararg fields: Pair<String, Any?>) = JsonObject().apply {
            addProperty("type", type)
            for ((key, value) in fields) when (value) {
                is Number -> addProperty(key, value)
                is JsonElement -> add(key, value)
                null -> Unit
                else -> addProperty(key, value.toString())
            }
        }

        /** The answer spoken: a 220 Hz tone, 16 kHz 16-bit little-endian PCM, as long as the text. */
        fun speech(text: String): ByteArray {
            // The real server synthesises speech, but this tone lasts 60 ms a character. 'OK,
            // stop.' (9 characters) gives 9 × 60 × 16 = 8640 samples, or 17280 bytes, which
            // respond streams as five 3200-byte frames and one of 1280.
            val samples = text.length * MS_PER_CHAR * 16
            val pcm = ByteArray(samples * 2)
            for (i in 0 until samples) {
                val s = (6000 * sin(2 * PI * 220 * i / 16000)).toInt()
                pcm[2 * i] = s.toByte()
                pcm[2 * i + 1] = (s shr 8).toByte()
            }
            return pcm
        }

        /** Width and height from a JPEG's start-of-frame marker. */
        private fun jpegSize(b: ByteArray): Pair<Int, Int>? {
            if (b.size < 4 || b[0] != 0xFF.toByte() || b[1] != 0xD8.toByte()) return null
            var i = 2
            while (i + 9 < b.size && b[i] == 0xFF.toByte()) {
                val marker = b[i + 1].toInt() and 0xFF
                val length = ((b[i + 2].toInt() and 0xFF) shl 8) or (b[i + 3].toInt() and 0xFF)
                if (marker in 0xC0..0xC2) {
                    val h = ((b[i + 5].toInt() and 0xFF) shl 8) or (b[i + 6].toInt() and 0xFF)
                    val w = ((b[i + 7].toInt() and 0xFF) shl 8) or (b[i + 8].toInt() and 0xFF)
                    return w to h
                }
                i += 2 + length
            }
            return null
        }
    }
}
