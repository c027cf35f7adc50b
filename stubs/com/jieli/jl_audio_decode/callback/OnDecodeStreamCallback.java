// Stand-in for the JieLi audio decoder's stream callback (a vendor AAR that no registry serves).
package com.jieli.jl_audio_decode.callback;

public interface OnDecodeStreamCallback {
    void onStart();

    /** 16-bit little-endian PCM, 16 kHz mono. */
    void onDecodeStream(byte[] pcm);

    void onComplete(String result);

    void onError(int code, String message);
}
