// Stand-in for the mPaaS CDP ad service (an ad server, not rebuilt). It holds the ad spaces that
// the CDP console has published to it (publish stands for the console); refresh stamps each
// space with the request time and hands them on in the service's display order.
package com.mpaas.cdp;

import com.mpaas.cdp.api.IMcdpBizApi;
import com.mpaas.cdp.structure.SpaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CdpAdvertisementService implements IMcdpBizApi {
    public interface IRefreshZoneCallBack {
        void onSuccess(List<SpaceInfo> spaces);

        void onFail();
    }

    private static final CdpAdvertisementService INSTANCE = new CdpAdvertisementService();

    private final Map<String, SpaceInfo> spaces = new LinkedHashMap<>();

    public static CdpAdvertisementService getInstance() {
        return INSTANCE;
    }

    public synchronized void publish(SpaceInfo space) {
        spaces.put(space.spaceCode, space);
    }

    @Override
    public IMcdpBizApi refresh(IRefreshZoneCallBack cb) {
        List<SpaceInfo> result;
        synchronized (this) {
            long now = System.currentTimeMillis();
            result = new ArrayList<>(spaces.values());
            for (SpaceInfo space : result) space.reqRpcTime = now;
        }
        Collections.sort(result);
        if (cb != null) cb.onSuccess(result);
        return this;
    }
}
