package io.noties.markwon.core.spans;

/**
 * A span that opens something on click, with its target and the line bounds it was drawn in.
 */
public interface IClickableSpan {

    String getUrl();

    String getType();

    int getTop();

    int getBottom();
}
