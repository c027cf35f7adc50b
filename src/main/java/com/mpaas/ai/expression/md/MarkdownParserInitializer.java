/*
 * Builds one shared MarkdownParser on first use and returns it to every later caller. Both get and
 * init use double-checked locking on the class, so concurrent first calls build only one parser.
 * The parser gets a StreamingTextSetter, so rendered markdown goes through the stream-print text
 * path, plus table, HTML-span and custom plugins.
 */
package com.mpaas.ai.expression.md;

import android.content.Context;

import com.alipay.android.phone.myassistant.chat.markdown.MarkdownParser;
import com.alipay.android.phone.myassistant.chat.markdown.html.CustomHtmlPlugin;
import com.mpaas.markdown.adapter.html.HtmlSpanTagHandler;
import com.mpaas.markdown.adapter.setting.plugin.MPCustomPlugin;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.ext.tables.MaTablePlugin;

import java.util.ArrayList;
import java.util.List;

public class MarkdownParserInitializer {

    /**
     * Volatile, so a thread that sees it non-null on the unlocked check also sees the fully
     * configured parser.
     */
    private volatile static MarkdownParser instance;

    private MarkdownParserInitializer() {
    }

    public static MarkdownParser get(Context context) {
        if (instance == null) {
            synchronized (MarkdownParserInitializer.class) {
                if (instance == null) {
                    // Only the Context from the first call builds the parser; contexts passed
                    // later are ignored.
                    init(context);
                }
            }
        }

        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (MarkdownParserInitializer.class) {
                if (instance == null) {
                    MarkdownParser parser = new MarkdownParser(context);
                    // 设置流式打字动画
                    parser.setTextSetter(new StreamingTextSetter());
                    List<AbstractMarkwonPlugin> plugins = new ArrayList<>();
                    // 表格支持
                    plugins.add(MaTablePlugin.create(context, true));
                    // HTML 支持
                    plugins.add(CustomHtmlPlugin.create().addHandler(new HtmlSpanTagHandler(context)));
                    plugins.add(MPCustomPlugin.create());
                    parser.addPlugin(plugins);
                    // Published only after every plugin is added, so no caller can get a
                    // half-configured parser.
                    instance = parser;
                }

            }
        }
    }

}
