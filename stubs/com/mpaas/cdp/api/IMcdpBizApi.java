// Stand-in for the mPaaS CDP business API interface (not served).
package com.mpaas.cdp.api;

import com.mpaas.cdp.CdpAdvertisementService;

public interface IMcdpBizApi {
    IMcdpBizApi refresh(CdpAdvertisementService.IRefreshZoneCallBack cb);
}
