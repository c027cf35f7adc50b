// Stand-in for the app's backend server (a server this project can't have). On a loopback port it
// serves the mPaaS RPC gateway's com.elAgent.* operations as the RpcService stand-in speaks them
// (POST /mgw.htm, header Operation-Type, a JSON array of the call's arguments in, the JSON of the
// return value out) and the HTTP API of the app's Retrofit services (language and voice-tone lists,
// file upload). It keeps users by contact, the SMS codes it issues, Alipay sign-ins, voice agent
// tokens, devices, feedback (images as files), firmware and uploads (files in its folder, served
// under /firmware/ and /files/). Every call must carry EnvironmentConfig's X-API-Key and
// X-Tenant-Code.
package backend

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.melvonex.antling.api.ApiResponse
import com.melvonex.antling.config.EnvironmentConfig
import com.melvonex.antling.model.response.LanguageItem
import com.melvonex.antling.model.response.LanguageResponse
import com.melvonex.antling.model.response.VoiceToneItem
import com.melvonex.antling.model.response.VoiceToneResponse
import com.melvonex.antling.service.model.OnceLogin
import com.melvonex.antling.service.model.ServiceKeyInfo
import com.melvonex.antling.service.model.ServiceKeyResult
import com.melvonex.antling.service.model.feedback
import com.melvonex.antling.service.model.oneceLoginResult
import com.melvonex.antling.service.model.otaData
import com.melvonex.antling.service.model.otadate
import com.melvonex.antling.service.model.result
import com.melvonex.antling.service.model.userSave
import com.melvonex.antling.service.request.ApiGlassesDeviceCheckVersionGetReq
import com.melvonex.antling.service.request.ApiGlassesDeviceDeletePostReq
import com.melvonex.antling.service.request.ApiGlassesDeviceSavePostReq
import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq
import com.melvonex.antling.service.request.ApiGlassesLoginQueryGetReq
import com.melvonex.antling.service.request.ApiGlassesUserInfoGetReq
import com.melvonex.antling.service.request.ApiGlassesuserDeletebycontactGetReq
import com.melvonex.antling.service.request.ApiGlassesuserGetbycontactGetReq
import com.melvonex.antling.service.request.ApiGlassesuserSavePostReq
import com.melvonex.antling.service.request.ApiGlassesuserUpdatePostReq
import com.melvonex.antling.service.request.ApiSmsSendVerifyCodeGetReq
import com.melvonex.antling.service.request.ApiSmsVerifyCodeGetReq
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Serves every request through one handler on a pool of daemon threads, turning an exception into
 * a 500 with its text and closing each exchange. Downloads under /files/ and /firmware/ are
 * answered before the key headers are checked. At /mgw.htm a refused key still gets status 200
 * with a failed result, while other paths get the refusal as the HTTP status. start must run
 * before port, baseUrl or gatewayUrl is read, as they dereference the server it creates. Users,
 * codes, tokens, devices and feedback sit in concurrent or synchronized collections because
 * handlers can run at once.
 */
class AppBackendStandIn(val dir: File) {
    class Feedback(val issueType: String?, val issueDesc: String?, val contact: String?, val userId: String?, val images: List<File>)
    class AlipayAccount(val nickName: String?, val avatar: String?, val mobile: String?, val address: String = "")

    private val gson = Gson()
    private val random = SecureRandom()
    /**
     * A key pair made fresh for each instance signs the auth info, so Alipay, which checks a sign
     * against the app's registered public key, would not accept it; alipayUserInfo here never
     * checks the sign at all.
     */
    private val alipayKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val authInfos = ConcurrentHashMap<String, String>()
    private val certifyIds = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null

    /** Profiles by contact (the phone number). */
    val users = ConcurrentHashMap<String, userSave>()
    /** Registered glasses: serial number to user id. */
    val devices = ConcurrentHashMap<String, String>()
    val feedback: MutableList<Feedback> = Collections.synchronizedList(mutableListOf())
    /** The "Alipay" accounts by user id; an unknown account gets a plain profile on first sign-in. */
    val alipayAccounts = ConcurrentHashMap<String, AlipayAccount>()
    var alipayAppId = "2021000000000001"
    var alipayPid = "2088000000000000"
    /** Firmware: `bluetooth/<x.y.z>/<file>` and `ipc/<n>/<file>`, each with an optional notes.txt. */
    val firmwareDir = File(dir, "firmware")
    val uploadDir = File(dir, "uploads")
    val feedbackDir = File(dir, "feedback")
    /** The speech service credentials handed to the app (getserviceInfo). */
    val speechKey = hex(16)
    var speechRegion = "eastasia"
    val languages = mutableListOf(
        LanguageItem("简体中文", "Chinese (Simplified)", "zh-CN"),
        LanguageItem("英语", "English", "en-US"),
        LanguageItem("日语", "Japanese", "ja-JP"))
    val voiceTones = mutableMapOf(
        "zh-CN" to listOf(VoiceToneItem("艾夏", "aixia", "aliyun", "standard", "female", "1"),
            VoiceToneItem("艾诚", "aicheng", "aliyun", "standard", "male", "2")),
        "en-US" to listOf(VoiceToneItem("Abby", "abby", "aliyun", "standard", "female", "3"),
            VoiceToneItem("Andy", "andy", "aliyun", "standard", "male", "4")),
        "ja-JP" to listOf(VoiceToneItem("Tomoka", "tomoka", "aliyun", "standard", "female", "5"),
            VoiceToneItem("Tomoya", "tomoya", "aliyun", "standard", "male", "6")))

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    val gatewayUrl: String get() = baseUrl + "mgw.htm"

    /** Starts serving on [port] of the loopback address (0 = a free port). */
    fun start(port: Int = 0): AppBackendStandIn {
        listOf(firmwareDir, uploadDir, feedbackDir).forEach { it.mkdirs() }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    Log.e(TAG, "request failed", e)
                    reply(exchange, 500, e.toString())
                } finally {
                    exchange.close()
                }
            }
            executor = Executors.newCachedThreadPool { Thread(it, "app-backend").apply { isDaemon = true } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The SMS code last sent to [phone] and not yet used. */
    fun smsCode(phone: String): String? = smsCodes[phone]

    fun isTokenIssued(token: String?): Boolean = token != null && tokens.contains(token)

    /** The carrier has confirmed the one-click login [certifyId] for the SIM's [phone]. */
    fun oneLoginVerified(certifyId: String, phone: String) {
        certifyIds.replace(certifyId, phone)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val get = ex.requestMethod == "GET"
        if (get && path.startsWith("/files/")) return serveFile(ex, uploadDir, path.removePrefix("/files/"))
        if (get && path.startsWith("/firmware/")) return serveFile(ex, firmwareDir, path.removePrefix("/firmware/"))
        val refused = when {
            ex.requestHeaders.getFirst("X-API-Key") != EnvironmentConfig.xApiKey -> 401 to "invalid API key"
            ex.requestHeaders.getFirst("X-Tenant-Code") != EnvironmentConfig.xTenantCode -> 403 to "API key does not match the tenant"
            else -> null
        }
        if (path == "/mgw.htm" && ex.requestMethod == "POST") {
            val operation = ex.requestHeaders.getFirst("Operation-Type")
            val args = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonArray
            val answer = refused?.let { fail(it.first, it.second) } ?: rpc(operation, args)
                ?: return reply(ex, 404, "unknown operation $operation")
            return reply(ex, 200, gson.toJson(answer), JSON)
        }
        if (refused != null) return reply(ex, refused.first, refused.second)
        val token = ex.requestHeaders.getFirst("token")
        when {
            get && path == "/api/ai/languages" ->
                if (isTokenIssued(token)) reply(ex, 200, gson.toJson(ApiResponse(LanguageResponse(languages))), JSON)
                else reply(ex, 401, "invalid token")
            get && path == "/api/ai/voiceTones" ->
                if (isTokenIssued(token)) {
                    val language = query(ex)["language"]
                    reply(ex, 200, gson.toJson(VoiceToneResponse(voiceTones[language].orEmpty(), "SUCCESS", "success", hex(8), true)), JSON)
                } else reply(ex, 401, "invalid token")
            path == "/api/file/upload" && ex.requestMethod == "POST" -> upload(ex)
            else -> reply(ex, 404, "no such endpoint")
        }
    }

    private fun rpc(operation: String?, args: JsonArray): Any? = when (operation) {
        "com.elAgent.sendSmsVerifyCode" -> sendSms(args.arg<ApiSmsSendVerifyCodeGetReq>()?.phoneNumber)
        "com.elAgent.verifySmsCode" -> args.arg<ApiSmsVerifyCodeGetReq>().let { req ->
            val phone = req?.phoneNumber ?: return fail(400, "phone number missing")
            ok((req.verifyCode != null && smsCodes.remove(phone, req.verifyCode)).toString())
        }
        "com.elAgent.userGet" -> users[args.arg<ApiGlassesuserGetbycontactGetReq>()?.contact ?: ""]
            ?.let { ok(gson.toJson(mapOf("nickname" to it.nickname, "nickName" to it.nickname, "avatar" to it.avatarUrl, "mobile" to it.contact))) }
            ?: fail(404, "no such user")
        "com.elAgent.userSave" -> args.arg<ApiGlassesuserSavePostReq>()?._requestBody
            ?.takeUnless { it.contact.isNullOrBlank() }
            ?.let { users[it.contact] = it; ok(gson.toJson(it)) } ?: fail(400, "contact missing")
        "com.elAgent.userUpdate" -> args.arg<ApiGlassesuserUpdatePostReq>()?._requestBody
            ?.takeIf { users.containsKey(it.contact ?: "") }
            ?.let { users[it.contact] = it; ok(gson.toJson(it)) } ?: fail(404, "no such user")
        "com.elAgent.userDelete" ->
            if (users.remove(args.arg<ApiGlassesuserDeletebycontactGetReq>()?.contact ?: "") != null) ok(null)
            else fail(404, "no such user")
        "com.elAgent.encode" -> ok(alipayAuthInfo())
        "com.elAgent.userInfo" -> alipayUserInfo(args.arg<ApiGlassesUserInfoGetReq>()?.authCode)
        "com.elAgent.getToken" -> ok(hex(16).also { tokens.add(it) })
        "com.elAgent.getserviceInfo" -> ServiceKeyResult().apply {
            success = true
            code = 200
            data = ServiceKeyInfo().apply { serviceKey = speechKey; serviceRegion = speechRegion }
        }
        "com.elAgent.checkVersion" -> checkVersion(args.arg<ApiGlassesDeviceCheckVersionGetReq>()?.version)
        "com.elAgent.GlassesFeedback" -> args.arg<ApiGlassesFeedbackSavePostReq>()?._requestBody
            ?.let { saveFeedback(it) } ?: fail(400, "feedback missing")
        "com.elAgent.deviceAdd" -> args.arg<ApiGlassesDeviceSavePostReq>()?._requestBody
            ?.takeUnless { it.deviceSn.isNullOrBlank() }
            ?.let { devices[it.deviceSn] = it.userId ?: ""; ok(null) } ?: fail(400, "device SN missing")
        "com.elAgent.devceDelete" ->
            if (devices.remove(args.arg<ApiGlassesDeviceDeletePostReq>()?._requestBody?.deviceSn ?: "") != null) ok(null)
            else fail(404, "no such device")
        "com.elAgent.oneloginInitialize" -> ok(hex(16).also { certifyIds[it] = "" })
        "com.elAgent.oneloginQuery" -> certifyIds[args.arg<ApiGlassesLoginQueryGetReq>()?.certifyId ?: ""]?.let { phone ->
            oneceLoginResult().apply {
                success = true
                code = 200
                data = OnceLogin().apply { status = if (phone.isEmpty()) "PENDING" else "SUCCESS"; this.phone = phone.ifEmpty { null } }
            }
        } ?: fail(404, "no such certifyId")
        else -> null
    }

    private fun sendSms(phone: String?): result {
        if (phone.isNullOrBlank()) return fail(400, "phone number missing")
        val code = "%04d".format(random.nextInt(10000))
        smsCodes[phone] = code
        // The code is only logged, not sent to the phone as an SMS service would; smsCode reads it
        // from smsCodes, and verifySmsCode removes it on a match, so each code works once.
        Log.i(TAG, "SMS to $phone: your verification code is $code")
        return ok(null)
    }

    /** The Alipay SDK's auth info for an app login, signed (RSA2) with this server's key. */
    private fun alipayAuthInfo(): String {
        val content = sortedMapOf("apiname" to "com.alipay.account.auth", "app_id" to alipayAppId, "app_name" to "mc",
            "auth_type" to "AUTHACCOUNT", "biz_type" to "openservice", "method" to "alipay.open.auth.sdk.code.get",
            "pid" to alipayPid, "product_id" to "APP_FAST_LOGIN", "scope" to "kuaijie", "sign_type" to "RSA2",
            "target_id" to hex(16)).entries.joinToString("&") { "${it.key}=${it.value}" }
        val sign = Signature.getInstance("SHA256withRSA").run {
            initSign(alipayKeys.private)
            update(content.toByteArray())
            sign()
        }
        val authInfo = content + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sign), "UTF-8")
        authInfos[Integer.toHexString(authInfo.hashCode())] = authInfo
        return authInfo
    }

    /** Takes an auth code (once) for an auth info this server issued and returns that account's profile. */
    private fun alipayUserInfo(authCode: String?): result {
        // Alipay issues its own auth codes; here a code is accepted as AC_, a user id, _ and the
        // hex hashCode of an issued auth info, e.g. AC_u_1_3f2a gives user id u_1 and key 3f2a, as
        // (.+) is greedy.
        val match = Regex("AC_(.+)_([0-9a-f]+)").matchEntire(authCode ?: "")
        if (match == null || authInfos.remove(match.groupValues[2]) == null) return fail(401, "invalid auth code")
        val userId = match.groupValues[1]
        val account = alipayAccounts.getOrPut(userId) { AlipayAccount("Alipay user ${userId.takeLast(4)}", null, null) }
        val profile = mapOf("code" to "10000", "msg" to "Success", "user_id" to userId, "nick_name" to account.nickName,
            "avatar" to account.avatar, "mobile" to account.mobile, "city" to account.address)
        return ok(gson.toJson(mapOf("code" to "10000", "body" to gson.toJson(mapOf("alipay_user_info_share_response" to profile)),
            "avatar" to account.avatar, "address" to account.address, "mobile" to account.mobile, "nickName" to account.nickName)))
    }

    private fun checkVersion(version: String?): Any {
        if (version == null || !version.matches(Regex("\\d{1,3}(\\.\\d{1,3}){3}"))) return fail(400, "version must be x.x.x.x")
        val data = otaData()
        newerFirmware("bluetooth", version.substringBeforeLast('.'))?.let { (v, file, notes) ->
            data.bluetoothVersion = v
            data.bluetoothDownloadUrl = firmwareUrl(file)
            data.bluetoothFileSize = file.length()
            data.bluetoothUpdateDesc = notes
            data.updateTime = DATE.format(Instant.ofEpochMilli(file.lastModified()))
        }
        newerFirmware("ipc", version.substringAfterLast('.'))?.let { (v, file, notes) ->
            data.ipcVersion = v
            data.ipcDownloadUrl = firmwareUrl(file)
            data.ipcFileSize = file.length()
            data.ipcUpdateDesc = notes
            data.updateTime = maxOf(data.updateTime ?: "", DATE.format(Instant.ofEpochMilli(file.lastModified())))
        }
        return otadate().apply { success = true; code = 200; this.data = data }
    }

    /** The latest firmware of [part] when it is newer than [current]: version, file, notes. */
    private fun newerFirmware(part: String, current: String): Triple<String, File, List<String>>? {
        val latest = File(firmwareDir, part).listFiles { f -> f.isDirectory }
            ?.maxWithOrNull { a, b -> compareVersions(a.name, b.name) } ?: return null
        if (compareVersions(latest.name, current) <= 0) return null
        val file = latest.listFiles { f -> f.isFile && f.name != "notes.txt" }?.minByOrNull { it.name } ?: return null
        val notes = File(latest, "notes.txt").takeIf { it.isFile }?.readLines()?.filter { it.isNotBlank() }.orEmpty()
        return Triple(latest.name, file, notes)
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }

    private fun firmwareUrl(file: File) = baseUrl + "firmware/" + file.relativeTo(firmwareDir).invariantSeparatorsPath

    private fun saveFeedback(body: feedback): result {
        val images = try {
            body.imageBase64.orEmpty().map { Base64.getMimeDecoder().decode(it) }
        } catch (e: IllegalArgumentException) {
            return fail(400, "image is not base64")
        }
        val folder = File(feedbackDir, "${System.currentTimeMillis()}-${hex(4)}").apply { mkdirs() }
        val files = images.mapIndexed { i, bytes ->
            val png = bytes.size > 4 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte()
            File(folder, "image-${i + 1}.${if (png) "png" else "jpg"}").apply { writeBytes(bytes) }
        }
        File(folder, "feedback.json").writeText(gson.toJson(mapOf("issueType" to body.issueType, "issueDesc" to body.issueDesc,
            "contact" to body.contact, "userId" to body.userId, "images" to files.map { it.name })))
        feedback.add(Feedback(body.issueType, body.issueDesc, body.contact, body.userId, files))
        return ok(null)
    }

    /** Stores the multipart part "file" and answers the URL it is served at, as text. */
    private fun upload(ex: HttpExchange) {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return reply(ex, 400, "multipart body expected")
        MultipartReader(ex.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: continue
                if (!Regex("\\bname=\"file\"").containsMatchIn(disposition)) continue
                val original = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
                val name = hex(8) + "-" + File(original).name.replace(Regex("[^A-Za-z0-9._-]"), "_")
                File(uploadDir, name).sink().buffer().use { it.writeAll(part.body) }
                return reply(ex, 200, baseUrl + "files/" + name)
            }
        }
        reply(ex, 400, "no part named file")
    }

    private fun serveFile(ex: HttpExchange, root: File, relative: String) {
        val file = File(root, relative).canonicalFile
        if (!file.isFile || !file.path.startsWith(root.canonicalPath + File.separator)) return reply(ex, 404, "no such file")
        ex.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(ex.responseBody) }
    }

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&')
        .filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun reply(ex: HttpExchange, status: Int, body: String, type: String = "text/plain; charset=utf-8") {
        val bytes = body.toByteArray()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private inline fun <reified T> JsonArray.arg(): T? =
        if (size() == 0 || get(0).isJsonNull) null else gson.fromJson(get(0), T::class.java)

    private fun ok(data: String?) = result().apply { success = true; code = 200; this.data = data; traceId = hex(8) }

    private fun fail(status: Int, message: String) = result().apply {
        success = false
        code = status
        resultMessage = message
        traceId = hex(8)
    }

    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    companion object {
        private const val TAG = "AppBackendStandIn"
        private const val JSON = "application/json; charset=utf-8"
        private val DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault())
    }
}
