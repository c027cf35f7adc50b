package com.ant.glasses.sdk.enums

/**
 * 导入模式枚举
 */
enum class ImportMode {
    /**
     * 只支持音频导入
     */
    AUDIO_ONLY,
    
    /**
     * 只支持图片导入
     */
    PHOTO_ONLY,
    
    /**
     * 只支持视频导入
     */
    VIDEO_ONLY,
    
    /**
     * 支持图片和视频混合导入
     */
    PHOTO_VIDEO,
    
    /**
     * 支持音频、图片、视频全部导入
     */
    ALL
}
