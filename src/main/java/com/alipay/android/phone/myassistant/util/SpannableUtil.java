/*
 * Joins reference items into numbered lines, each cut with an end ellipsis to fit a pixel width,
 * and saves each cut line on its item.
 */
package com.alipay.android.phone.myassistant.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.android.phone.myassistant.chat.markdown.model.ReferenceItem;

import java.util.List;

public class SpannableUtil {

    //替换超长文本后缀
    public static String createSpannableText(TextView quoteResultsTv, int availableWidth, List<ReferenceItem> items) {
        StringBuilder content = new StringBuilder();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ReferenceItem item = items.get(i);
            String text = item.index + ". " + item.title;
            // Width is measured with the TextView's paint, so the cut depends on its text size.
            // Text that already fits comes back unchanged.
            CharSequence referenceHits = TextUtils.ellipsize(text, quoteResultsTv.getPaint(), availableWidth, TextUtils.TruncateAt.END);
            item.lineContent = referenceHits.toString();
            // Lines are joined with a newline and no trailing one; an empty list gives an empty
            // string.
            if (i != size - 1) {
                content.append(referenceHits);
                content.append("\n");
            } else {
                content.append(referenceHits);
            }
        }
        return content.toString();
    }

}
