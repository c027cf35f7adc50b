// Stand-in for the glasses' Wi-Fi side (the camera's HTTP server on the Wi-Fi Direct group; a device
// is not rebuilt here): a server on loopback, up while the glasses' IPC Wi-Fi is open, serving their
// media folder. It lists the media (GET /get_list2), sends a file whole or from a byte offset
// (Range: bytes=N-), deletes one (GET /delete?file=), takes a camera firmware upload
// (POST /OTA/{name}), checks it against its md5 header and reports the install over BLE, and
// answers the phone's socket greeting.
package com.valrevia.smable3.component

import com.alibaba.fastjson.JSON
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.security.MessageDigest
import kotlin.concurrent.thread

class GlassesWifiServer(private val glasses: GlassesStandIn) {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val url = "http://127.0.0.1:${server.localPort}"

    init {
        thread(isDaemon = true, name = "glasses-wifi") {
            while (true) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    fun close() = server.close()

    private fun serve(socket: Socket) = socket.use {
        val input = BufferedInputStream(it.getInputStream())
        val out = it.getOutputStream()
        while (true) {
            val line = readLine(input) ?: return
            if (line == GREETING) {
                out.write(GREETING_REPLY.toByteArray())
                out.flush()
                continue
            }
            val (method, target) = line.split(" ")
            val headers = generateSequence { readLine(input)?.ifEmpty { null } }
                .associate { h -> h.substringBefore(':').lowercase() to h.substringAfter(':').trim() }
            val body = ByteArray(headers["content-length"]?.toInt() ?: 0).also { b -> DataInputStream(input).readFully(b) }
            respond(out, method, URI(target), headers, body)
            return
        }
    }

    /** A line up to CRLF, or the greeting, which comes without one; null when the peer closed. */
    private fun readLine(input: InputStream): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b == -1) return if (line.size() == 0) null else line.toString()
            if (b == '\n'.code) return line.toString().removeSuffix("\r")
            line.write(b)
            if (line.toString() == GREETING) return GREETING
        }
    }

    private fun respond(out: OutputStream, method: String, uri: URI, headers: Map<String, String>, body: ByteArray) {
        val path = uri.path
        when {
            path == "/get_list2" -> {
                val files = glasses.mediaDir.walkTopDown().filter { it.isFile }.sortedBy { it.name }
                val media = files.map { mapOf("type" to it.extension.lowercase(), "path" to "/" + it.relativeTo(glasses.mediaDir).invariantSeparatorsPath) }
                send(out, 200, JSON.toJSONString(mapOf("media" to media.toList())).toByteArray())
            }
            path == "/delete" -> {
                val file = File(glasses.mediaDir, uri.query.orEmpty().substringAfter("file="))
                send(out, if (file.isFile && file.delete()) 200 else 404)
            }
            method == "POST" && path.startsWith("/OTA/") -> {
                val md5 = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02x".format(it) }
                glasses.ipcOtaFirmware.reset()
                glasses.ipcOtaFirmware.write(body)
                send(out, 200)
                // the camera installs what it was sent, and reports over BLE
                glasses.ipcOtaState(1, 0)
                if (md5 == headers["md5"]) {
                    glasses.ipcOtaState(2, 50)
                    glasses.ipcOtaState(3, 100)
                } else {
                    glasses.ipcOtaState(4, 0, OTA_MD5_MISMATCH)
                }
            }
            else -> {
                val file = File(glasses.mediaDir, path)
                if (!file.isFile) return send(out, 404)
                val bytes = file.readBytes()
                val from = headers["range"]?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
                when {
                    from == null -> send(out, 200, bytes)
                    from >= bytes.size -> send(out, 416, contentRange = "bytes */${bytes.size}")
                    else -> send(out, 206, bytes.copyOfRange(from, bytes.size), "bytes $from-${bytes.size - 1}/${bytes.size}")
                }
            }
        }
    }

    private fun send(out: OutputStream, code: Int, body: ByteArray = ByteArray(0), contentRange: String? = null) {
        val head = StringBuilder("HTTP/1.1 $code ${REASONS[code]}\r\n")
            .append("Content-Length: ${body.size}\r\nConnection: close\r\n")
        if (contentRange != null) head.append("Content-Range: $contentRange\r\n")
        out.write(head.append("\r\n").toString().toByteArray())
        out.write(body)
        out.flush()
    }

    companion object {
        private const val GREETING = "Hello Smart Device from Android!"
        private const val GREETING_REPLY = "Hello Android from Smart Device!"
        private const val OTA_MD5_MISMATCH = 1
        private val REASONS = mapOf(200 to "OK", 206 to "Partial Content", 404 to "Not Found", 416 to "Range Not Satisfiable")
    }
}
