// Stand-in for the JieLi audio decoder SDK (a vendor AAR, not served by any registry). It hands on
// to the served Concentus Opus decoder: each packet written is one Opus frame of the glasses'
// 16 kHz mono audio, and is passed to the callback as 16-bit little-endian PCM.
package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;
import io.github.jaredmdobson.concentus.OpusDecoder;

public class OpusManager {
    private static final int RATE = 16000;
    private OpusDecoder decoder;
    private OnDecodeStreamCallback callback;

    public synchronized void startDecodeStream(OnDecodeStreamCallback callback) {
        try {
            decoder = new OpusDecoder(RATE, 1);
        } catch (Exception e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        this.callback = callback;
        callback.onStart();
    }

    public synchronized void writeAudioStream(byte[] data) {
        if (decoder == null || data == null || data.length == 0) return;
        short[] pcm = new short[RATE * 120 / 1000];
        try {
            int samples = decoder.decode(data, 0, data.length, pcm, 0, pcm.length, false);
            byte[] out = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                out[2 * i] = (byte) pcm[i];
                out[2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            callback.onDecodeStream(out);
        } catch (Exception e) {
            callback.onError(-2, String.valueOf(e.getMessage()));
        }
    }

    public synchronized void stopDecodeStream() {
        if (decoder == null) return;
        decoder = null;
        callback.onComplete("");
    }
}
