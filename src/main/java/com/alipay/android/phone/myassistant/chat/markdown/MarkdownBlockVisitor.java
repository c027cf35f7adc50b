/*
 * Callback that reports, as booleans, whether a markdown block is code or a table.
 */
package com.alipay.android.phone.myassistant.chat.markdown;

public interface MarkdownBlockVisitor {
    void isCodeBlock(boolean isCodeBlock);

    void isTableBlock(boolean isTableBlock);
}
