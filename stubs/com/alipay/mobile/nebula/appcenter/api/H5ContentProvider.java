// Stand-in for the Nebula H5 container's content provider (mPaaS, not served): hands the content
// of an H5 app's url to a listener.
package com.alipay.mobile.nebula.appcenter.api;

import android.webkit.WebResourceResponse;

public interface H5ContentProvider {
    void getContent(String url, ResponseListen listener);

    interface ResponseListen {
        void onGetResponse(WebResourceResponse response);
    }
}
