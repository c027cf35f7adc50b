// Stand-in for the native VAD model engine (not served by any registry): an energy VAD.
// Each 256-sample frame gets a score in [0, 1] from its RMS level on a log scale:
// about -50 dBFS and below scores 0, -20 dBFS and above scores 1.
package com.ant.aivad;

import android.content.Context;

public class AntVadEngine {
    private static final double FLOOR_DB = -50.0;
    private static final double CEILING_DB = -20.0;
    private boolean ready;

    public static String getVersion() {
        return "energy-1.0";
    }

    public boolean init(Context context) {
        ready = true;
        return true;
    }

    /** The model name selects nothing here: there is one energy model. */
    public boolean init(Context context, String modelFileName) {
        return init(context);
    }

    public float processFrame(short[] frame) {
        if (!ready || frame.length == 0) return 0f;
        double sum = 0;
        for (short s : frame) sum += (double) s * s;
        double rms = Math.sqrt(sum / frame.length) / 32768.0;
        double db = rms > 0 ? 20 * Math.log10(rms) : FLOOR_DB;
        double score = (db - FLOOR_DB) / (CEILING_DB - FLOOR_DB);
        return (float) Math.max(0, Math.min(1, score));
    }

    public void release() {
        ready = false;
    }
}
