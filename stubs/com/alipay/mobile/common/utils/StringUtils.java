// Stand-in for the mPaaS common string helper (not served): null-safe comparison.
package com.alipay.mobile.common.utils;

public class StringUtils {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
