/*
 * Holds one reference entry's fields as public strings, plus an untyped parameter object.
 */
package com.alipay.android.phone.myassistant.chat.markdown.model;

public class ReferenceItem {
    public String title;
    public String url;
    public String index;
    public String param;
    public String lineContent;

    public Object paramObj;
}
