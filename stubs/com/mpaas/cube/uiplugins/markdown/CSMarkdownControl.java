// Stand-in for the mPaaS Cube markdown widget (tag "cardsdk-ah-markdown"; the Cube UI plugins are
// not served): a card's markdown, from its "content" or "text" data, rendered with Markwon into a
// text view.
package com.mpaas.cube.uiplugins.markdown;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import io.noties.markwon.Markwon;

public class CSMarkdownControl {
    private final Context context;

    public CSMarkdownControl(Context context) {
        this.context = context;
    }

    public View createView(Map<String, Object> data, View oldView, int width, int height) {
        TextView view = oldView instanceof TextView ? (TextView) oldView : new TextView(context);
        Object markdown = data == null ? null : data.containsKey("content") ? data.get("content") : data.get("text");
        Markwon.create(context).setMarkdown(view, markdown == null ? "" : markdown.toString());
        return view;
    }
}
