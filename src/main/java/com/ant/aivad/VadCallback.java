package com.ant.aivad;

/**
 * VadRecorder 的回调
 */
public interface VadCallback {
    /** 每帧的 VAD 结果 */
    void onVadResult(float score, boolean isSpeech, long timestamp);

    /** 语音/静音状态切换 */
    void onVadStateChanged(boolean isSpeech, long timestamp);

    /** 录音出错 */
    void onError(int code, String msg);
}
