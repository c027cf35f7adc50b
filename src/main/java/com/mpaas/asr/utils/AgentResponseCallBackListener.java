/*
 * Callbacks for a realtime agent session: response lifecycle events (created, text deltas, done,
 * canceled), speech recognition progress, session and WebSocket state, errors, and raw audio bytes
 * delivered as an okio ByteString.
 */
package com.mpaas.asr.utils;

import okio.ByteString;

/**
 * 实时接口回调
 **/
public interface AgentResponseCallBackListener {
    void onResponseCreated(String msg);

    void onResponseTextDelta(String msg);

    void onResponseTextDone(String msg);

    void onResponseDone(String msg);

    void onSessionCreated(String msg);

    void onSessionError(String msg);

    void onSessionClosed(String msg);

    void onError(String msg);

    void onWsConnected();

    void onResponseCanceled(String msg);

    void onResponseRecognized(String msg);

    void onResponseRecognizing(String msg);

    void onResponseAudioDone(String msg);

    void onResponseByte(ByteString byteString);

}
