/*
 * Sends log lines to LogCatLog under the one tag "markdown", putting the caller's module tag in
 * front of the message as "moduleTag:message". The error and warning levels also accept a
 * Throwable.
 */
package io.noties.markwon.utils;

import com.alipay.mobile.common.logging.LogCatLog;

public class MDLogger {

    private static final String PREFIX_TAG = "markdown";

    /**
     * info log
     * @param moduleTag
     * @param info
     */
    public static void i(String moduleTag, String info) {
        LogCatLog.i(PREFIX_TAG,moduleTag + ":" + info);
    }

    /**
     * error log
     * @param moduleTag
     * @param errInfo
     */
    public static void e(String moduleTag, String errInfo) {
        LogCatLog.e(PREFIX_TAG,moduleTag + ":" + errInfo);
    }

    public static void e(String moduleTag, Throwable e){
        // The throwable goes to LogCatLog as its own argument, after a message of just
        // "moduleTag:".
        LogCatLog.e(PREFIX_TAG,moduleTag + ":",e);
    }

    public static void e(String moduleTag, String msg, Throwable e){
        LogCatLog.e(PREFIX_TAG,moduleTag + ":" + msg + ":",e);
    }

    /**
     * debug log
     * @param moduleTag
     * @param debugInfo
     */
    public static void d(String moduleTag, String debugInfo) {
        LogCatLog.d(PREFIX_TAG,moduleTag + ":" + debugInfo);
    }


    /**
     * verbose log
     *
     * @param moduleTag
     * @param error
     */
    public static void v(String moduleTag, String error) {
        LogCatLog.v(PREFIX_TAG,moduleTag + ":" + error);
    }

    public static void w(String moduleTag,String msg){
        LogCatLog.w(PREFIX_TAG,moduleTag + ":" + msg);
    }

    public static void w(String moduleTag,Throwable error){
        // Here the throwable is joined into the message through its toString instead of being
        // passed as a separate argument, as the e overloads do.
        LogCatLog.w(PREFIX_TAG,moduleTag + ":" + error);
    }
}
