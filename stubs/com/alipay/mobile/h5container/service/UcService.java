// Stand-in for the Nebula H5 container's UC service (outside code no registry serves).
package com.alipay.mobile.h5container.service;

public interface UcService {
    void init(boolean force);
}
