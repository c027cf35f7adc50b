// Stand-in for the Nebula H5 container service (mPaaS, not served; not rebuilt): the app runs no
// H5 container, so the framework's service lookup finds none and callers take their no-service
// path.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Session;

public interface H5Service {
    H5Session getTopSession();
}
