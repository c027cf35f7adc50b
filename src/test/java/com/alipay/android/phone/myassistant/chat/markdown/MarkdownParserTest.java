package com.alipay.android.phone.myassistant.chat.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.android.phone.myassistant.chat.markdown.html.CustomHtmlPlugin;
import com.alipay.android.phone.myassistant.chat.markdown.image.ImageClickableSpan;
import com.alipay.android.phone.myassistant.chat.markdown.model.ReferenceItem;
import com.alipay.android.phone.myassistant.chat.markdown.widget.BaseMarkdownTextView;
import com.alipay.mobile.antui.pop.AUPopTipItemView;
import com.mpaas.markdown.adapter.html.HtmlSpanTagHandler;
import com.mpaas.markdown.adapter.link.MaLinkSpan;
import com.mpaas.markdown.adapter.setting.plugin.MPCustomPlugin;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.core.spans.CodeBlockSpan;
import io.noties.markwon.ext.tables.MaTablePlugin;
import io.noties.markwon.ext.tables.TableRowSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkdownParserTest {

    static final String ANSWER = "| city | temp |\n|---|---|\n| Hangzhou | 21 |\n\n"
            + "```\nprint(1)\n```\n\n"
            + "See [the forecast](https://example.com/weather) for more[^1].";

    /** The parser as MarkdownParserInitializer sets it up, without the streaming text setter. */
    static MarkdownParser parser(Context context) {
        MarkdownParser parser = new MarkdownParser(context);
        List<AbstractMarkwonPlugin> plugins = new ArrayList<>();
        plugins.add(MaTablePlugin.create(context, true));
        plugins.add(CustomHtmlPlugin.create().addHandler(new HtmlSpanTagHandler(context)));
        plugins.add(MPCustomPlugin.create());
        parser.addPlugin(plugins);
        return parser;
    }

    /** The spans of a type in text order. */
    static <T> T[] spans(BaseMarkdownTextView view, Class<T> type) {
        Spanned text = (Spanned) view.getText();
        T[] spans = text.getSpans(0, text.length(), type);
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return spans;
    }

    static <T> T span(BaseMarkdownTextView view, Class<T> type) {
        Spanned text = (Spanned) view.getText();
        T[] spans = text.getSpans(0, text.length(), type);
        assertEquals(type.getSimpleName(), 1, spans.length);
        return spans[0];
    }

    @Test
    public void rendersTableCodeLinkAndFootnote() {
        Context context = RuntimeEnvironment.getApplication();
        BaseMarkdownTextView view = new BaseMarkdownTextView(context);
        parser(context).setMarkwonText(view, ANSWER + " <span style=\"color:#FF0000\">hot</span>", true, "q1");

        Spanned text = (Spanned) view.getText();
        assertEquals(2, text.getSpans(0, text.length(), TableRowSpan.class).length);
        assertTrue(text.toString().contains("print(1)"));
        span(view, CodeBlockSpan.class);
        assertEquals("https://example.com/weather", span(view, MaLinkSpan.class).getURL());
        span(view, ImageClickableSpan.class);
        assertTrue(text.toString().endsWith("for more[^1]. hot"));
        assertEquals(0xFFFF0000, span(view, android.text.style.ForegroundColorSpan.class).getForegroundColor());
    }

    @Test
    public void linkClickOpensTheUrlThroughSchemeHandler() {
        Context context = RuntimeEnvironment.getApplication();
        BaseMarkdownTextView view = new BaseMarkdownTextView(context);
        parser(context).setMarkwonText(view, "[app](alipays://platformapi/startapp?appId=1) and [web](https://example.com/a)", true, "q2");
        MaLinkSpan[] links = spans(view, MaLinkSpan.class);

        links[0].onClick(view);
        assertEquals("alipays://platformapi/startapp?appId=1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        links[1].onClick(view);
        assertEquals("https://example.com/a",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void footnoteClickShowsItsReferencesAndOpensTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseMarkdownTextView view = new BaseMarkdownTextView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup content = activity.findViewById(android.R.id.content);
        parser(activity).setMarkwonText(view, "Rain is likely[^2][^1].", true, "q3");
        ArrayList<ArrayList<String>> indexes = new ArrayList<>();
        indexes.add(new ArrayList<>(Arrays.asList("2")));
        indexes.add(new ArrayList<>(Arrays.asList("1", "x", "9")));
        view.setFootnoteIndexes(indexes);
        view.setReferenceItems(new ArrayList<>(Arrays.asList(item("1", "Radar", "https://example.com/radar"),
                item("2", "Bureau", "https://example.com/bureau"))));
        shadowOf(Looper.getMainLooper()).idle();

        ImageClickableSpan[] markers = spans(view, ImageClickableSpan.class);
        assertEquals(2, markers.length);
        markers[1].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, content.getChildCount());
        AUPopTipItemView tip = (AUPopTipItemView) ((FrameLayout) content.getChildAt(1)).getChildAt(0);
        Spanned lines = (Spanned) tip.getTipTextView().getText();
        assertEquals("1. Radar", lines.toString());
        lines.getSpans(0, lines.length(), ClickableSpan.class)[0].onClick(tip.getTipTextView());
        assertEquals("https://example.com/radar",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(1, content.getChildCount());
    }

    static ReferenceItem item(String index, String title, String url) {
        ReferenceItem item = new ReferenceItem();
        item.index = index;
        item.title = title;
        item.url = url;
        return item;
    }
}
