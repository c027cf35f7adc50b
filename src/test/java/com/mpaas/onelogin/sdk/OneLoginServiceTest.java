/*
 * Runs OneLoginService against OneLoginHelper and records each outcome code, with errors prefixed
 * "error ". The helper's userLeaves, userPicksOtherLogin and userLogsIn calls stand for the user's
 * choice on the auth page. Each start builds a new service for the same activity and callback. The
 * pre-fetched result cache is cleared before every test, so no run begins with a cached token.
 */
package com.mpaas.onelogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.geetest.onelogin.OneLoginHelper;
import com.mpaas.onelogin.sdk.interfaces.ICallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OneLoginServiceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final ICallback callback = new ICallback() {
        @Override public void onResponse(String code, String message) { results.add(code); }
        @Override public void onError(String code, String message) { results.add("error " + code); }
        @Override public void onPrivacyClick(String name, String url) { }
    };

    @Before
    public void noPreToken() {
        OneLoginHelper.with().deletePreResultCache();
    }

    private void start(String serviceType) {
        Map<String, Object> config = new HashMap<>();
        config.put("certifyId", "c-1");
        config.put("serviceType", serviceType);
        config.put("phone", "13800000000");
        new OneLoginService(activity).startService(config, callback);
    }

    @Test
    public void withoutCarrierTheRunEndsInNoToken() {
        start("ONE_LOGIN");
        // With no SIM operator set, the run ends at once in error 6001, and the result is there
        // without waiting.
        assertEquals(List.of("error 6001"), results);
    }

    @Test
    public void authPageOutcomesMapToResultCodes() {
        // Once a SIM operator is set, the run gets past the point where the first test stopped.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        start("ONE_LOGIN");
        OneLoginHelper.with().userLeaves();
        start("ONE_LOGIN");
        OneLoginHelper.with().userPicksOtherLogin();
        start("ONE_PASS");
        // These outcomes come back synchronously, one per start and in call order; the ONE_PASS
        // run with no user action ends in error 6002.
        assertEquals(List.of("9001", "9002", "error 6002"), results);
    }

    @Test
    public void aLoginThatCannotBeVerifiedIsReportedAsFailed() throws InterruptedException {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        start("ONE_LOGIN");
        OneLoginHelper.with().userLogsIn();
        // The result of a login comes from another thread, so the test polls for up to five
        // seconds (500 waits of 10 ms) before checking.
        for (int i = 0; i < 500 && results.isEmpty(); i++) Thread.sleep(10);
        assertEquals(List.of("error 6002"), results);
    }
}
