// Stand-in for the AntUI pop-tip view (outside UI library, not served): a vertical bar of an
// arrow mark, the tip container with its text, and a second arrow mark; the arrow sits above
// (positive) or below (negative) the text, or is hidden (0), at the given left margin.
package com.alipay.mobile.antui.pop;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUPopTipItemView extends LinearLayout {
    private final View topTriangle;
    private final FrameLayout tipContainer;
    private final TextView tipTextView;
    private final View bottomTriangle;

    public AUPopTipItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int arrow = Math.round(8 * context.getResources().getDisplayMetrics().density);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        topTriangle = new View(context);
        bottomTriangle = new View(context);
        tipContainer = new FrameLayout(context);
        tipContainer.setPadding(padding, padding, padding, padding);
        tipTextView = new TextView(context);
        tipContainer.addView(tipTextView);
        addView(topTriangle, new LayoutParams(arrow, arrow));
        addView(tipContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomTriangle, new LayoutParams(arrow, arrow));
        setTriangleVisible(0);
    }

    public TextView getTipTextView() {
        return tipTextView;
    }

    public View getTipContainer() {
        return tipContainer;
    }

    public void setBgColor(int color) {
        tipContainer.setBackgroundColor(color);
        topTriangle.setBackgroundColor(color);
        bottomTriangle.setBackgroundColor(color);
    }

    public void setTipText(CharSequence text) {
        tipTextView.setText(text);
    }

    public void setTriangleVisible(int position) {
        topTriangle.setVisibility(position > 0 ? VISIBLE : GONE);
        bottomTriangle.setVisibility(position < 0 ? VISIBLE : GONE);
    }

    public void setTriangleLeftMargin(int leftMargin) {
        for (View triangle : new View[]{topTriangle, bottomTriangle}) {
            LayoutParams lp = (LayoutParams) triangle.getLayoutParams();
            lp.leftMargin = Math.max(0, leftMargin - lp.width / 2);
            triangle.setLayoutParams(lp);
        }
    }
}
