/*
 * Makes Markwon build a MaLinkSpan for each link node, using the theme and link resolver from the
 * configuration and the destination held in the render props.
 */
package com.mpaas.markdown.adapter.link;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.factory.LinkSpanFactory;

/**
 * 使用自定义的LinkSpan
 */
public class MaLinkSpanFactory extends LinkSpanFactory {


    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        // require fails when the link destination prop is absent.
        return new MaLinkSpan(
                configuration.theme(),
                CoreProps.LINK_DESTINATION.require(props),
                configuration.linkResolver()
        );
    }
}
