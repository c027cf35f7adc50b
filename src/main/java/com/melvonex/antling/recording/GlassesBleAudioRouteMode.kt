package com.melvonex.antling.recording

/** 眼镜 BLE 音频的路由模式 */
enum class GlassesBleAudioRouteMode {
    /**
     * Routes glasses BLE audio to either AI chat or translation.
     */
    AI_CHAT,
    TRANSLATION,
}
