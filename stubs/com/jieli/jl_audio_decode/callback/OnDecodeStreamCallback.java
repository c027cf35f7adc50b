// Stand-in for the JieLi audio decoder SDK (a vendor AAR, not served by any registry): see OpusManager.
package com.jieli.jl_audio_decode.callback;

public interface OnDecodeStreamCallback {
    void onStart();

    void onDecodeStream(byte[] pcm);

    void onError(int code, String message);

    void onComplete(String fileName);
}
