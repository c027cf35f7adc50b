/*
 * Maps each definition-list tag to a new span, so no span instance is shared between elements.
 */
package io.noties.markwon.html.tag;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.span.DefinitionListSpan;

import java.util.Arrays;
import java.util.Collection;

public class DefinitionListTagHandler extends SimpleTagHandler {
    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps renderProps, HtmlTag tag) {

        String tagName = tag.name();
        // Names are compared with equals, so the match is case-sensitive.
        if ("dl".equals(tagName)) {
            return new DefinitionListSpan();
        }
        if ("dt".equals(tagName)) {
            return new DefinitionListSpan.TermSpan();
        }
        if ("dd".equals(tagName)) {
            return new DefinitionListSpan.DescriptionSpan();
        }
        // Any other tag name gives null.
        return null;
    }

    @Override
    public Collection<String> supportedTags() {
        // The same three names that getSpans handles, so the null branch is not reached for these
        // tags.
        return Arrays.asList("dl", "dt", "dd");
    }

    public static DefinitionListTagHandler create() {
        return new DefinitionListTagHandler();
    }
}
