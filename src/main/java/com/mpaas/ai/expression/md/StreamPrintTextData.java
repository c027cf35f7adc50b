package com.mpaas.ai.expression.md;

import java.util.Map;

/**
 * One streamed answer for LuiStreamPrintTextView: the markdown received so far, its query, and
 * the print state the view keeps in it so a reused view can resume.
 */
public class StreamPrintTextData {

    /**
     * The chunk state of the answer: hasNext while more text is coming; an "opType" key in extInfo
     * makes the view type the text again from the start.
     */
    public static class Data {
        public boolean hasNext;
        public Map<String, Object> extInfo;
    }

    public String msg;
    public String queryId;
    public Data data = new Data();
    public LuiStreamPrintTextView.StreamPrintStatus status = LuiStreamPrintTextView.StreamPrintStatus.UN_STARTED;
    public int currentPrintIndex = -1;
}
