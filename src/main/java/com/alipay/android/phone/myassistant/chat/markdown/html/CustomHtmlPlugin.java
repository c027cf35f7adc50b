package com.alipay.android.phone.myassistant.chat.markdown.html;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.html.TagHandler;
import io.noties.markwon.html.tag.DefinitionListTagHandler;

import org.commonmark.node.Node;

/**
 * Inline and block html of the chat answers: Markwon's html support with its default tags, the
 * dl/dt/dd definition list, and the handlers added here.
 */
public class CustomHtmlPlugin extends AbstractMarkwonPlugin {

    private final HtmlPlugin htmlPlugin = HtmlPlugin.create().addHandler(DefinitionListTagHandler.create());

    public static CustomHtmlPlugin create() {
        return new CustomHtmlPlugin();
    }

    /**
     * A handler for a tag that already has one replaces it.
     */
    public CustomHtmlPlugin addHandler(TagHandler handler) {
        htmlPlugin.addHandler(handler);
        return this;
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        htmlPlugin.configureConfiguration(builder);
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        htmlPlugin.configureVisitor(builder);
    }

    @Override
    public void afterRender(@NonNull Node node, @NonNull MarkwonVisitor visitor) {
        htmlPlugin.afterRender(node, visitor);
    }
}
