/*
 * Holds app-wide constants in one companion object: a log tag prefix, addresses of the agreement
 * and personal-information pages, a realtime WebSocket endpoint, string keys for saved user and
 * device settings, a language table and two mutable flags. The flags are plain static vars, so
 * every part of the process reads and writes the same value, with no locking or change
 * notification.
 */
package com.melvonex.antling.tools

class Constant {

    companion object {
        /**
         * Only this member is a compile-time const; the others are vals that are read through the
         * companion at run time.
         */
        const val LOGGER_TAG = "GLASS_"
        val personInfoCollectedUrl =
            "https://render.alipay.com/p/c/0beb74e7895bd7281fccc2a1f0706fa9/index.html"
        val personInfoSharedUrl =
            "https://render.alipay.com/p/c/7e1fe89ecfc698a3152168129ba86e45/index.html"

        val userAgreementNewUrl =
            "https://render.alipay.com/p/c/180021120000001711/index.html?agreementId=AG01001674"
        val privacyPolicyNewUrl =
            "https://render.alipay.com/p/c/180021120000001710/index.html?agreementId=AG01001678"

        // Whether Bluetooth bonding is in progress
        var isBtBonding = false

        //解绑成功标识
        var isUnbindingSuccess = false

        /**
         * The wss scheme means the socket connects over TLS.
         */
        val WS_URL = "wss://premrtc.mpaas.cn-hangzhou.aliyuncs.com/avatar/ws/realtime"
        /**
         * These are key names, not values, so code that writes a setting and code that reads it
         * must use the same string.
         */
        val USER_NICK_NAME = "user_nick_name"
        val USER_PHONE = "user_phone"
        val USER_AVATAR = "user_avatar"
        val AUDIO_FILE_PATHS = "audio_file_paths"


        /**
         * Identifiers that tell the account actions apart; they are compared as plain strings.
         */
        val UN_REGISTER = "unregister"//注销
        val ONE_LOGIN = "one_login"//一键登录
        val ALIPAY_LOGIN = "alipay_login"//支付宝登录

        //是否跟随系统语言
        val IS_FOLLOW_SYS_LANGUAGE = "isFollowSysLanguage"

        //当前手机连接的mac地址
        val MAC_ADDRESS = "mac"

        //当前手机连接的设备
        val DEVICE_NAME = "deviceName"

        val LOCATION_ADDRESS = "loaction_address"

        // 本地存储的 key
        val AWAKE_KEY = "awake_key"

        val WEAR_DETECTION_ENABLED = "wear_detection"

        /**
         * JSON array of objects, each pairing a "code" with a "name" holding a BCP 47 language
         * tag. Several entries share the same code, so look entries up by name, not by code.
         */
        val LANGUAGES_TYPE = """[{"code":"aitong","name":"zh-CN"},{"code":"abby","name":"en-US"},{"code":"clara","name":"fr-FR"},{"code":"hanna","name":"de-DE"},{"code":"camila","name":"es-ES"},{"code":"tomoka","name":"ja-JP"},{"code":"perla","name":"it-IT"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"hi-IN"},{"code":"Kyong","name":"ko-KR"},{"code":"waan","name":"th-TH"},{"code":"masha","name":"ru-RU"},{"code":"tien","name":"vi-VN"},{"code":"farah","name":"ms-MY"},{"code":"indah","name":"id-ID"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"el-GR"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"cs-CZ"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"ro-RO"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"sv-SE"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"nl-NL"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"pl-PL"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"pt-BR"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"ar-SA"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"fa-IR"},{"code":"zh-CN-XiaoxiaoMultilingualNeural","name":"tr-TR"},{"code":"tala","name":"fil-PH"}]"""

        val SN_NUM = "ANT260301180001"

        val ONE_WAY_SOURCE_BCP = "oneWaySourceBcp"//原语言
        val ONE_WAY_TARGET_BCP = "oneWayTargetBcp"//目标语言


    }
}
