/*
 * Implements IMcdpBizApi by handing each refresh call, callback and all, to the
 * CdpAdvertisementService instance fetched once per object, and returns that call's result.
 */
package com.mpaas.cdp.iml;

import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.api.IMcdpBizApi;

public class DefaultMCdpBizApi implements IMcdpBizApi {

    public static final String                   TAG         = "DefaultDownloadFileApi";
    private IMcdpBizApi delegateBizApi = CdpAdvertisementService.getInstance();

    @Override
	public IMcdpBizApi refresh(CdpAdvertisementService.IRefreshZoneCallBack cb) {
		return delegateBizApi.refresh(cb);
	}
}
