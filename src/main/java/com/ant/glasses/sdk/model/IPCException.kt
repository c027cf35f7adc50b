/*
 * Holds an error reported over IPC by the glasses (a numeric code, a message and a raw type) and
 * turns the code into user-facing Chinese text. getTitleByCode gives a short title and
 * getErrorMsgByCode gives the body text for the same code.
 */
package com.ant.glasses.sdk.model

/**
 * IPC异常信息
 * @param errorCode 错误码
 * @param errorMessage 错误信息
 * @param rawType 原始类型
 */
data class IPCException(
    val errorCode: Int,
    val errorMessage: String,
    val rawType: Int = 0
) {
    /**
     * Codes 1 to 14 name specific failures, and 0 is the unknown case.
     */
    companion object {
        const val ERROR_CODE_BATTERY_LOW_PHOTO = 1
        const val ERROR_CODE_BATTERY_LOW_RECORD = 2
        const val ERROR_CODE_BATTERY_LOW_EXPORT = 3
        const val ERROR_CODE_BATTERY_LOW_RECORD_AUDIO = 4
        const val ERROR_CODE_BATTERY_LOW_CLEAR_SD = 5
        const val ERROR_CODE_BATTERY_LOW_OTA = 6
        const val ERROR_CODE_RECORD_TIME_TOO_SHORT = 7
        const val ERROR_CODE_BUSY = 8
        const val ERROR_CODE_MEMORY_LOW = 9
        const val ERROR_CODE_OPERATION_FAILED = 10
        const val ERROR_CODE_TIMEOUT = 11
        const val ERROR_CODE_CHARGING_NOT_OPERATE = 12
        const val ERROR_CODE_OTHER_ERROR = 13
        const val ERROR_CODE_BUSY_PHOTO_RECORD = 14
        const val ERROR_CODE_UNKNOWN = 0

        /**
         * 从原始异常创建
         */
        fun fromRawException(errorCode: Int, errorMessage: String, rawType: Int = 0): IPCException {
            // Passes its arguments straight to the constructor, so rawType stays 0 unless the
            // caller supplies it.
            return IPCException(errorCode, errorMessage, rawType)
        }
    }

    /**
     * 根据错误码获取错误信息
     */
    fun getErrorMsgByCode(): String? {
        // Five battery-low codes share one message, while the export code has its own. Any
        // unmatched code, such as 0 or 14, returns an empty string rather than null.
        val errorMsg = when (errorCode) {
            ERROR_CODE_BATTERY_LOW_PHOTO,
            ERROR_CODE_BATTERY_LOW_RECORD,
            ERROR_CODE_BATTERY_LOW_CLEAR_SD,
            ERROR_CODE_BATTERY_LOW_RECORD_AUDIO,
            ERROR_CODE_BATTERY_LOW_OTA -> "电池电量低于20%，已进入省电模式；部分功能已停用，请尽快为眼镜充电。"
            ERROR_CODE_BATTERY_LOW_EXPORT -> "当前电量不足，眼镜已进入省电模式，暂时无法执行该操作，请先为眼镜充电"
            ERROR_CODE_RECORD_TIME_TOO_SHORT -> "录音时间过短"
            ERROR_CODE_CHARGING_NOT_OPERATE -> "充电中无法执行该操作"
            ERROR_CODE_BUSY -> "检测到操作冲突，导入期间暂不支持拍照/录音，完成后即可正常使用"
            ERROR_CODE_MEMORY_LOW -> "设备内存不足"
            ERROR_CODE_OPERATION_FAILED -> "操作失败"
            ERROR_CODE_TIMEOUT -> "操作超时"
            ERROR_CODE_OTHER_ERROR -> "操作异常"
            else -> {
                ""
            }
        }
        return errorMsg
    }

    /**
     * Any unmatched code falls to else and gets the same power-saving title as the battery-low
     * codes. For example, code 14 shows the power-saving title with an empty message.
     */
    fun getTitleByCode(): String {
        val title = when (errorCode) {
            ERROR_CODE_BATTERY_LOW_PHOTO -> "已开启省电模式"
            ERROR_CODE_BATTERY_LOW_EXPORT -> "电量不足，无法执行"
            ERROR_CODE_BATTERY_LOW_RECORD -> "已开启省电模式"
            ERROR_CODE_BATTERY_LOW_RECORD_AUDIO -> "已开启省电模式"
            ERROR_CODE_BATTERY_LOW_OTA -> "已开启省电模式"
            ERROR_CODE_BATTERY_LOW_CLEAR_SD -> "已开启省电模式"
            ERROR_CODE_RECORD_TIME_TOO_SHORT -> "录音时间过短"
            ERROR_CODE_BUSY -> "功能冲突提示"
            ERROR_CODE_MEMORY_LOW -> "内存不足"
            ERROR_CODE_OPERATION_FAILED -> "操作失败"
            ERROR_CODE_TIMEOUT -> "操作超时"
            ERROR_CODE_CHARGING_NOT_OPERATE -> "充电中无法操作"
            ERROR_CODE_OTHER_ERROR -> "操作异常"
            else -> "已开启省电模式"
        }
        return title
    }
}
