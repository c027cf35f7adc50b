/*
 * Checks MPLBSAdapter's single-fix location request against Robolectric's location manager shadow.
 * With both providers off, the request reports failure 1. With GPS on, a new request delivers one
 * fix and then stops listening.
 */
package com.mpaas.adapter.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alipay.mobile.mpaas.adapter.MPLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MPLBSAdapterTest {

    @Test
    public void onceLocationDeliversOneFixThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<String> events = new ArrayList<>();
        MPLBSAdapterLocationListener listener = new MPLBSAdapterLocationListener() {
            @Override public void onLocationUpdate(MPLocation location) { events.add(location.latitude + "," + location.longitude); }
            @Override public void onLocationFailed(int errorCode) { events.add("failed " + errorCode); }
        };

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With GPS and network both disabled, this request records failed 1 at once.
        MPLBSAdapter.doRequestOnceLocation(app, listener, MPLBSAdapter.createOnceLocationParams(true));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // 30.25 arrives while no request is open, so nothing is recorded but it becomes the last
        // known fix; the request made before 31.0 answers with 30.25 and never reports 31.0.
        for (double lat : new double[]{30.25, 31.0}) {
            // the first fix is the last known one when the request comes
            if (lat == 31.0) MPLBSAdapter.doRequestOnceLocation(app, listener, MPLBSAdapter.createOnceLocationParams("glasses", true));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(120.5);
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one failure and one fix: the failed request did not stay registered, and the
        // second ended after its first fix.
        assertEquals(List.of("failed 1", "30.25,120.5"), events);
    }
}
