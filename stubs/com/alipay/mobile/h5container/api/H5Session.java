// Stand-in for the Nebula H5 container's session (mPaaS, not served): its start parameters and
// its content provider.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

public interface H5Session {
    Bundle getParams();

    H5ContentProvider getWebProvider();
}
