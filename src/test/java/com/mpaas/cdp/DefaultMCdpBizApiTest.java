/*
 * Publishes two SpaceInfo entries to the shared CdpAdvertisementService. It then checks that
 * DefaultMCdpBizApi.refresh hands both back through its callback, with the launcher space first
 * and a request time stamped during the call.
 */
package com.mpaas.cdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mpaas.cdp.iml.DefaultMCdpBizApi;
import com.mpaas.cdp.structure.SpaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultMCdpBizApiTest {

    @Test
    public void refreshHandsOnPublishedSpacesInDisplayOrder() {
        SpaceInfo anyApp = new SpaceInfo();
        anyApp.spaceCode = "HOME_BANNER";
        anyApp.androidViewId = "*";
        SpaceInfo ownApp = new SpaceInfo();
        ownApp.spaceCode = "STARTPAGE";
        ownApp.appId = "antling";
        ownApp.androidViewId = "splash";
        CdpAdvertisementService.getInstance().publish(anyApp);
        CdpAdvertisementService.getInstance().publish(ownApp);

        List<SpaceInfo> got = new ArrayList<>();
        long before = System.currentTimeMillis();
        new DefaultMCdpBizApi().refresh(new CdpAdvertisementService.IRefreshZoneCallBack() {
            @Override public void onSuccess(List<SpaceInfo> spaces) { got.addAll(spaces); }
            @Override public void onFail() { }
        });

        // Nothing is awaited, so the callback must have run by the time refresh returns.
        assertEquals(2, got.size());
        // STARTPAGE was published second but comes first, and SpaceInfo.isLauncher accepts it.
        assertEquals("STARTPAGE", got.get(0).spaceCode);
        assertTrue(SpaceInfo.isLauncher(got.get(0)));
        assertTrue(got.get(1).reqRpcTime >= before);
    }
}
