// Stand-in for Nebula's service helper (outside code no registry serves): no UC service is
// installed here.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.UcService;

public final class H5ServiceUtils {
    private H5ServiceUtils() {}

    public static UcService getUcService() {
        return null;
    }
}
