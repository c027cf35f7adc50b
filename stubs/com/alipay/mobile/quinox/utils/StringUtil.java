// Stand-in for the mPaaS framework's string helper (not served).
package com.alipay.mobile.quinox.utils;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {}

    public static String collection2String(Collection<?> collection) {
        return collection == null ? "null" : String.valueOf(collection);
    }
}
