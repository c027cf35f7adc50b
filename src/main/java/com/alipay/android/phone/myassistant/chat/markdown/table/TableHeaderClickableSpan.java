/*
 * Handles taps on a table header's action spans: a copy tap pulls the first pipe table out of the
 * TextView's original markdown text and writes it to the clipboard, while a magnify tap is only
 * logged. The copy path runs from onClick through getTableMarkdown to the framework
 * ClipboardService, and then to an asynchronous clipboard callback that reports the outcome with a
 * toast.
 */
package com.alipay.android.phone.myassistant.chat.markdown.table;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.phone.mobilesdk.clipboard.AClipboardManager;
import com.alipay.android.phone.mobilesdk.clipboard.ClipboardService;
import com.alipay.android.phone.myassistant.chat.markdown.MarkdownResourceIds;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  拦截表头点击事件
 */
public class TableHeaderClickableSpan extends ClickableSpan {
    private static final String TAG = TableHeaderClickableSpan.class.getSimpleName();
    /**
     * Business id passed when asking for the clipboard manager; the no-permission log also names
     * it.
     */
    private static final String CLIPBOARD_BIZ_ID = "zxb_chat";

    public enum ClickableType{
        // 复制按钮点击类型
        TYPE_COPY,
        // 放大按钮点击类型
        TYPE_MAGNIFY
    }

    /**
     * Set once at construction and used by onClick to choose the action, so one span instance
     * always performs the same action.
     */
    private final ClickableType clickableType;

    public TableHeaderClickableSpan(ClickableType type) {
        this.clickableType = type;
    }

    @Override
    public void onClick(View widget) {
        MDLogger.d(TAG, "onClick...type:" + clickableType);
        if (clickableType == ClickableType.TYPE_COPY) {
            setCopy(widget);
        } else if (clickableType == ClickableType.TYPE_MAGNIFY) {
            MDLogger.d(TAG, "已放大");
        }
    }

    private void setCopy(View widget) {
        String table = getTableMarkdown(widget);
        // A null or empty result means the widget was not a TextView or held no table block;
        // either case shows the failure toast at once and never reaches the clipboard.
        if (TextUtils.isEmpty( table )) {
            MDLogger.e(TAG, "onClick...table is null");
            Toast.makeText( widget.getContext(), "复制失败", Toast.LENGTH_LONG).show();
            return;
        }
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext();

        ClipboardService clipboardService = (ClipboardService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext()
            .findServiceByInterface(ClipboardService.class.getName());
        // The manager arrives in a callback, so the copy and its toast happen after setCopy has
        // returned; the callback keeps the table string and the widget for that later use.
        clipboardService.getClipboardManagerAsync(microApplicationContext.getApplicationContext(), CLIPBOARD_BIZ_ID, new ClipboardService.OnGetClipboardCallback() {
            @Override
            public void onGetClipboard(AClipboardManager aClipboardManager) {
                boolean allowWrite = aClipboardManager.allowWrite();
                // Without write permission the copy is skipped with only a debug log, so the user
                // sees no toast.
                if (!allowWrite){
                    MDLogger.d(TAG, "onClick biz："+ CLIPBOARD_BIZ_ID +
                        "has none permission to write");
                    return;
                }

                try {
                    aClipboardManager.setText(table);
                    // Toasts from the callback are posted through Utils.runOnUiThread with the
                    // widget instead of being shown directly, because this code does not control
                    // which thread delivers the callback.
                    Utils.runOnUiThread(widget, new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(widget.getContext(), "已复制", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    MDLogger.e(TAG, "onClick copy failed:", e);
                    Utils.runOnUiThread(widget, new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(widget.getContext(), "复制失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    public String getTableMarkdown(View view) {
        if (!(view instanceof TextView)) {
            return null;
        }
        TextView textView = (TextView) view;
        String markdown = (String) textView.getTag(MarkdownResourceIds.id.markdown_original_text);
        // Matches a table block: header row, separator row, and body rows.
        String tableRegex = "(^\\|.*?\\n\\|.*?\\n(\\|.*?\\n)*)";
        // Multiline mode lets ^ match at the start of each line, so the pattern matches two or
        // more consecutive lines that begin with '|', each taken up to its newline. For example,
        // "hi\n| a |\n|---|\n| 1 |\n" yields "| a |\n|---|\n| 1 |\n". A last row with no trailing
        // newline is not included.
        Pattern tablePattern = Pattern.compile(tableRegex, Pattern.MULTILINE);
        MDLogger.d(TAG, "getTableMarkdown get markdown_original_text tag: "+MarkdownResourceIds.id.markdown_original_text+"markdown: " + markdown);
        Matcher tableMatcher = tablePattern.matcher(markdown);
        // find() stops at the first match, so only the first table in the text is returned; with
        // no match the method returns null.
        if (tableMatcher.find()) {
            String tableMarkdown = tableMatcher.group();
            MDLogger.d(TAG, "找到表格:\n" + tableMarkdown);
            return tableMarkdown;
        }
        return null;
    }


}
