/*
 * Feeds a LuiStreamPrintTextView two updates of one StreamPrintTextData, each holding the whole
 * text so far. After each update the test advances the main looper by two seconds, which lets
 * printing finish. It then checks the shown text, the status written back into the data, and the
 * calls made on the chat adapter.
 */
package com.mpaas.ai.expression.md;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuiStreamPrintTextViewTest {

    @Test
    public void streamsTwoChunksToTheRenderedAnswer() {
        LuiStreamPrintTextView view = new LuiStreamPrintTextView(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        view.setChatAdapter(new IChatAdapter() {
            @Override public void processNext() { events.add("next"); }
            @Override public void updateTextViewStreamStatus(boolean isStreaming) { events.add("streaming " + isStreaming); }
        });
        StreamPrintTextData data = new StreamPrintTextData();
        data.queryId = "q1";
        data.msg = "It is **sunny";
        data.data.hasNext = true;

        view.updateData(data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While hasNext is true, the unclosed ** is shown as written, and the status is FINISHED
        // rather than COMPLETED.
        assertEquals("It is **sunny", view.getText().toString());
        assertEquals(LuiStreamPrintTextView.StreamPrintStatus.FINISHED, data.status);

        data.msg = "It is **sunny** in Hangzhou, 21 degrees.";
        data.data.hasNext = false;
        view.updateData(data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With hasNext false the full text is rendered as markdown, so the ** markers are gone.
        assertEquals("It is sunny in Hangzhou, 21 degrees.", view.getText().toString());
        assertEquals(LuiStreamPrintTextView.StreamPrintStatus.COMPLETED, data.status);
        // Each update makes one streaming-on, one processNext and one streaming-off call.
        assertEquals(List.of("streaming true", "next", "streaming false",
                "streaming true", "next", "streaming false"), events);
    }
}
