// Stand-in for the beehive string helper (mPaaS, not served): hands on to Apache Commons Lang.
package com.mpaas.mobile.beehive.lottie.util;

public class StringUtils {
    public static String replaceEach(String text, String[] searchList, String[] replacementList) {
        return org.apache.commons.lang3.StringUtils.replaceEach(text, searchList, replacementList);
    }
}
