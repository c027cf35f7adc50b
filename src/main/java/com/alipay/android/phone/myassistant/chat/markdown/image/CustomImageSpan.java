/*
 * Superscript image span preset to center its drawable on the surrounding text size.
 */
package com.alipay.android.phone.myassistant.chat.markdown.image;

import android.graphics.drawable.Drawable;

public class CustomImageSpan extends SuperscriptImageSpan {

    public CustomImageSpan(Drawable drawable) {
        super(drawable, ALIGN_CENTER);
    }
}
