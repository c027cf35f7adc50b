package com.ant.glasses.sdk

/**
 * 设备功能。
 */
enum class DeviceFeature {
    /**
     * Checked through IDeviceSDK.isFeatureSupported, whose default answers false for every entry.
     */
    HIGH_IMAGE_MODE,//高清模式
    WAKE_WORD_SETTING,//唤醒词设置
    GUIDE_MODE,//新手引导模式
    KEY_FUNCTION_CUSTOMIZATION,//按键功能定制
    RECORD_CONTROL,//录音控制
    IPC_FEATURE,    // 远程摄像
    FIRMWARE_UPGRADE,
    ONGOING_DIALOGUE,//持续对话功能
    AI_COMMAND,//AI功能命令
    DEVICE_TIME_SETTING,//设置设备时间和时区
    MULTI_LANGUAGE_SUPPORT,//多语言支持
}
