package com.mpaas.ai.expression.md;

/**
 * The chat list that hosts a LuiStreamPrintTextView: told when the view starts and stops
 * streaming, and asked to go on to its next item when a message is printed.
 */
public interface IChatAdapter {

    void processNext();

    void updateTextViewStreamStatus(boolean isStreaming);
}
