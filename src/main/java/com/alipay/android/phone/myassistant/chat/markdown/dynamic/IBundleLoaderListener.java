/*
 * Callback for bundle loading: success gives the bundle's name, failure gives a code and message.
 */
package com.alipay.android.phone.myassistant.chat.markdown.dynamic;

public interface IBundleLoaderListener {
    void onLoadBundleSuccess(String bundleName);

    void onLoadFail(int errorCode, String errorMsg);
}
