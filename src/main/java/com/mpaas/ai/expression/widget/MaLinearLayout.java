/*
 * A LinearLayout that can cap its own height. The cap comes from the maxHeight XML attribute or
 * setMaxHeight, and onMeasure turns a positive cap into an AT_MOST height spec; zero or negative
 * values leave measuring unchanged.
 */
package com.mpaas.ai.expression.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mpaas.ai.api.ResourceIds;

public class MaLinearLayout extends LinearLayout {

    /**
     * Zero when unset; the one-argument constructor reads no attributes, so there only
     * setMaxHeight can set it.
     */
    private int mMaxHeight;

    public MaLinearLayout(Context context) {
        super(context);
    }

    public MaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public MaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.MaLinearLayout);
        // The field's current value, zero, is the default; match_parent and wrap_content come back
        // negative and so set no cap.
        mMaxHeight = a.getLayoutDimension(ResourceIds.styleable.MaLinearLayout_maxHeight, mMaxHeight);
        a.recycle();
    }

    public void setMaxHeight(int height) {
        // Takes effect at the next measure pass; no layout is requested here.
        mMaxHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // Replaces the parent's spec entirely, so a 300 px cap under a parent offering 500 px
            // lets children take at most 300 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
