package com.alipay.android.phone.myassistant.chat.markdown;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alipay.android.phone.myassistant.chat.markdown.text.FootNodePlugin;
import com.alipay.android.phone.myassistant.util.SchemeHandler;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolverDef;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.utils.MDLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders chat markdown into a TextView with Markwon: core, footnote markers and emoji
 * (FootNodePlugin), links opened through SchemeHandler, then the plugins added to every parser
 * (addPlugins) and to this one (addPlugin). Markwon is rebuilt after any change.
 */
public class MarkdownParser {

    private static final String TAG = "MarkdownParser";

    private static final List<AbstractMarkwonPlugin> sharedPlugins = new CopyOnWriteArrayList<>();
    private static volatile int sharedVersion;

    private final Context context;
    private final FootNodePlugin footNodePlugin;
    private final List<AbstractMarkwonPlugin> plugins = new ArrayList<>();
    private Markwon.TextSetter textSetter;
    private Markwon markwon;
    private int builtVersion;

    public MarkdownParser(Context context) {
        this.context = context;
        this.footNodePlugin = new FootNodePlugin(context);
    }

    /**
     * Plugins for every parser, old and new.
     */
    public static void addPlugins(List<AbstractMarkwonPlugin> list) {
        sharedPlugins.addAll(list);
        sharedVersion++;
    }

    public synchronized void addPlugin(List<AbstractMarkwonPlugin> list) {
        plugins.addAll(list);
        markwon = null;
    }

    public synchronized void setTextSetter(Markwon.TextSetter textSetter) {
        this.textSetter = textSetter;
        markwon = null;
    }

    /**
     * Style map of the view (referStyle and the like), read by the footnote markers.
     */
    public void setStylesForBuilder(Map<String, Object> stylesForBuilder) {
        footNodePlugin.setStylesForBuilder(stylesForBuilder);
    }

    /**
     * isAnimationFinish true shows the text at once; false lets the text setter type it out (the
     * markdown_need_animation tag tells it which).
     */
    public void setMarkwonText(TextView textView, String markdown, boolean isAnimationFinish, String queryId) {
        MDLogger.d(TAG, "setMarkwonText queryId=" + queryId + ", finish=" + isAnimationFinish);
        textView.setTag(MarkdownResourceIds.id.markdown_need_animation, isAnimationFinish);
        markwon().setMarkdown(textView, markdown);
    }

    private synchronized Markwon markwon() {
        if (markwon == null || builtVersion != sharedVersion) {
            builtVersion = sharedVersion;
            Markwon.Builder builder = Markwon.builder(context)
                    .usePlugin(new AbstractMarkwonPlugin() {
                        @Override
                        public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
                            builder.linkResolver((view, link) -> {
                                if (!SchemeHandler.openUrl(link)) {
                                    new LinkResolverDef().resolve(view, link);
                                }
                            });
                        }
                    })
                    .usePlugin(footNodePlugin)
                    .usePlugins(sharedPlugins)
                    .usePlugins(plugins);
            if (textSetter != null) {
                builder.textSetter(textSetter);
            }
            markwon = builder.build();
        }
        return markwon;
    }
}
