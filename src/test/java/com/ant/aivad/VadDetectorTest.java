/*
 * Feeds 16 kHz PCM to VadDetector in three spans, silence then a loud tone then silence, and
 * checks that it reports exactly one speech begin and one end with millisecond timestamps.
 */
package com.ant.aivad;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VadDetectorTest {

    /**
     * A 440 Hz sine at the given peak amplitude, sampled at 16000 Hz.
     */
    static short[] tone(int samples, int amplitude) {
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        return pcm;
    }

    @Test
    public void speechBetweenSilenceGivesOneBeginAndEnd() {
        VadDetector detector = new VadDetector();
        detector.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        detector.setListener(new VadDetector.SimpleVadListener() {
            @Override public void onSpeechBegin(long ts) { events.add("begin@" + ts); }
            @Override public void onSpeechEnd(long ts) { events.add("end@" + ts); }
        });
        detector.start();
        // Blocks of 256 samples last 16 ms: 10 silent blocks end at 160 ms, where speech begins,
        // and 20 tone blocks end at 480 ms, where it ends.
        detector.feedPcmShort(new short[256 * 10]);
        detector.feedPcmShort(tone(256 * 20, 12000));
        detector.feedPcmShort(new short[256 * 20]);
        detector.stop();
        assertEquals(List.of("begin@160", "end@480"), events);
    }
}
