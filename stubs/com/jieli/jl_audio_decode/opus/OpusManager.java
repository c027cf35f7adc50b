// Stand-in for the JieLi Opus stream decoder (a vendor AAR that no registry serves). Each written
// packet is one Opus frame of 16 kHz mono audio, as the glasses send it; the served Concentus
// decoder decodes it and the PCM goes to the stream's callback as 16-bit little-endian bytes.
package com.jieli.jl_audio_decode.opus;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

public class OpusManager {
    private static final int SAMPLE_RATE = 16000;
    /** 120 ms, the longest Opus frame. */
    private static final int MAX_FRAME_SAMPLES = SAMPLE_RATE * 120 / 1000;

    private OnDecodeStreamCallback callback;
    private OpusDecoder decoder;

    public void startDecodeStream(OnDecodeStreamCallback callback) {
        try {
            decoder = new OpusDecoder(SAMPLE_RATE, 1);
        } catch (OpusException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        this.callback = callback;
        callback.onStart();
    }

    public void writeAudioStream(byte[] packet) {
        OnDecodeStreamCallback cb = callback;
        if (cb == null || packet == null || packet.length == 0) return;
        short[] pcm = new short[MAX_FRAME_SAMPLES];
        try {
            int samples = decoder.decode(packet, 0, packet.length, pcm, 0, pcm.length, false);
            byte[] out = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                out[2 * i] = (byte) pcm[i];
                out[2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            cb.onDecodeStream(out);
        } catch (OpusException e) {
            cb.onError(-2, e.getMessage());
        }
    }

    public void stopDecodeStream() {
        OnDecodeStreamCallback cb = callback;
        callback = null;
        decoder = null;
        if (cb != null) cb.onComplete("");
    }
}
