/*
 * A RecyclerView adapter that always shows one item: a BaseMarkdownTextView into which Markwon
 * renders the current markdown string. When the adapter is built for a table, the text view's
 * width is fixed when the holder is created. setContent swaps the string and triggers a rebind.
 */
package com.alipay.android.phone.myassistant.chat.ui;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.android.phone.myassistant.chat.markdown.MarkdownResourceIds;
import com.alipay.android.phone.myassistant.chat.markdown.widget.BaseMarkdownTextView;

import io.noties.markwon.Markwon;

public class MarkdownTextAdapter extends RecyclerView.Adapter<MarkdownTextAdapter.ViewHolder> {
    private final Markwon markwon;
    private String content;
    private boolean isTable;
    private int columnCount;
    /**
     * 0 means not yet computed. Once set, the value is reused for every later holder.
     */
    private int tableWidth;

    public MarkdownTextAdapter(Markwon markwon, boolean isTable, int columnCount) {
        this.markwon = markwon;
        this.isTable = isTable;
        this.columnCount = columnCount;
    }

    public void setContent(String content) {
        this.content = content;
        // This rebinds the single item so the new markdown is rendered.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MarkdownResourceIds.layout.item_markdown_text, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        if (isTable) {
            // The width is worked out once, from the screen of the first parent, and never again.
            if (tableWidth == 0) {
                if (columnCount >= 6) {
                    // 计算表格宽度
                    DisplayMetrics displayMetrics = parent.getContext().getResources().getDisplayMetrics();
                    int widthPx = displayMetrics.widthPixels; // 获取屏幕宽度
                    float width = widthPx / 5.5f;
                    // The cast applies before the multiply. For example, on a 1080 px wide screen,
                    // 1080 / 5.5 = 196.36 becomes 196, and 6 columns give 1176 px, wider than the
                    // screen.
                    tableWidth = (int) width * columnCount;
                } else {
                    // Tables with fewer than 6 columns fill the parent. MATCH_PARENT is -1, which
                    // is non-zero, so this choice is cached as well.
                    tableWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            ViewGroup.LayoutParams layoutParams = viewHolder.textView.getLayoutParams();
            // An inflated view may have no layout params yet, so new ones are created with wrapped
            // height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = tableWidth;
            viewHolder.textView.setLayoutParams(layoutParams);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With null content the view keeps whatever text it already showed.
        if (content != null) {
            markwon.setMarkdown(holder.textView, content);
        }
    }

    @Override
    public int getItemCount() {
        // The count is one whether or not content has been set.
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final BaseMarkdownTextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(MarkdownResourceIds.id.mk_textView);
        }
    }
}
