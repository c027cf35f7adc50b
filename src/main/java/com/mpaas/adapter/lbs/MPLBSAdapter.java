/*
 * Static entry point for location features. Once-location requests, reverse geocoding, check-in
 * and the only-amap flag are forwarded to one version proxy, which is created on first use and
 * then shared. The last known location is read directly from the location manager proxy. wrap
 * adapts a caller's MPLBSAdapterLocationListener to LBSLocationListener, so LBSLocation results
 * arrive as MPLocation. The other static helpers build request params and return fixed area-level
 * numbers.
 */
package com.mpaas.adapter.lbs;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobile.mpaas.adapter.MPLocation;
import com.alipay.mobile.mpaas.adapter.MPRequestParams;

public class MPLBSAdapter {
    /**
     * volatile lets the double-checked creation in getVersionProxy hand a fully built proxy to
     * other threads; without it a thread could see a partly built object.
     */
    private static volatile AbsLBSVersionProxy versionProxy;

    private static void log(final String info) {
        // Logs to the trace logger when its class loads, otherwise to Android Log at warning
        // level; the check runs again on every call.
        if (hasLoggerFactory()) {
            LoggerFactory.getTraceLogger().info("MPLBSAdapter", info);
        } else {
            Log.w("MPLBSAdapter", info);
        }
    }

    private static boolean hasLoggerFactory() {
        try {
            // Class.forName either returns a class or throws, so this is true whenever the class
            // loads; a ClassNotFoundException prints its stack trace and falls through to false.
            return Class.forName("com.alipay.mobile.common.logging.api.LoggerFactory") != null;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 单次定位
     */
    public static void doRequestOnceLocation(Context context, final MPLBSAdapterLocationListener listener, MPRequestParams params) {
        // The first call through any forwarding method also creates the shared proxy.
        getVersionProxy().doRequestOnceLocation(context, listener, params);
    }

    public static void doRequestOnceLocationWithGeo(Context context, final MPLBSAdapterLocationListener listener, MPRequestParams params) {
        getVersionProxy().doRequestOnceLocationWithGeo(context, listener, params);
    }

    /**
     * When the wrapped listener is null, each callback is logged and dropped instead of throwing.
     */
    public static class LBSLocationListenerWrapper implements LBSLocationListener {
        private final MPLBSAdapterLocationListener listener;

        public LBSLocationListenerWrapper(MPLBSAdapterLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationUpdate(LBSLocation location) {
            if (listener == null) {
                log("lbs listener is null");
                return;
            }
            // Converts the location with MPLocation.create before handing it on.
            listener.onLocationUpdate(MPLocation.create(location));
        }

        @Override
        public void onLocationFailed(final int error) {
            if (listener == null) {
                log("lbs listener is null");
                return;
            }
            // The error code is passed through unchanged.
            listener.onLocationFailed(error);
        }
    }

    public static LBSLocationListener wrap(MPLBSAdapterLocationListener listener) {
        return new LBSLocationListenerWrapper(listener);
    }

    /***
     * 辅助将boolean转为"T", "F"
     * @param isH5 是否为h5
     */
    public static String isH5(boolean isH5) {
        // Example: isH5(true) returns "T" and isH5(false) returns "F".
        return isH5 ? "T" : "F";
    }

    public static MPRequestParams createOnceLocationParams(String bizType, boolean isHighAccuracy) {
        return MPRequestParams.newMPRequestParams().bizType(bizType).highAccuracy(isHighAccuracy).build();
    }

    public static MPRequestParams createOnceLocationParams(boolean isHighAccuracy) {
        // Same as the two-argument overload with bizType fixed to "mp_default_biz_type".
        return MPRequestParams.newMPRequestParams().bizType("mp_default_biz_type").highAccuracy(isHighAccuracy).build();
    }

    /**
     * The area levels run 1 to 6 from continent to town, then jump to 10 for street and 11 for
     * street with POIs; no method returns 7 to 9.
     */
    public static int AREALEVEL_CONTINENT() {
        return 1;
    }

    public static int AREALEVEL_COUNTRY() {
        return 2;
    }

    public static int AREALEVEL_PROVINCE() {
        return 3;
    }

    public static int AREALEVEL_CITY() {
        return 4;
    }

    public static int AREALEVEL_DISTRICT() {
        return 5;
    }

    public static int AREALEVEL_TOWN() {
        return 6;
    }

    public static int AREALEVEL_STREET() {
        return 10;
    }

    public static int AREALEVEL_STREET_WITH_POIS() {
        return 11;
    }

    public static ReGeocodeResult doRequestGeo(double latitude, double longitude, int level) {
        // Returns the proxy's result straight to the caller.
        return getVersionProxy().doRequestGeo(latitude, longitude, level);
    }

    public static MPLocation getLastKnownLocation() {
        // Skips the version proxy and uses the launcher's application context, not a
        // caller-supplied one.
        return MPLocation.create(LBSLocationManagerProxy.getInstance().getLastKnownLocation(LauncherApplicationAgent.getInstance().getApplicationContext()));
    }

    public static void userCheckIn(double lat, double lng, String offset) {
        getVersionProxy().userCheckIn(lat,lng,offset);
    }

    public static void userCheckInWithLastKnownLocation(String offset) {
        getVersionProxy().userCheckInWithLastKnownLocation(offset);
    }

    public static boolean isNewVersion() {
        return true;
    }

    private static AbsLBSVersionProxy getVersionProxy() {
        // The first check avoids locking once the proxy exists; the second, under the class lock,
        // stops two threads that both saw null from creating two proxies.
        if (null == versionProxy) {
            synchronized (MPLBSAdapter.class) {
                if (null == versionProxy) {
                    versionProxy = LBSVersionProxyFactory.createILBSVersionProxy();
                }
            }
        }
        return versionProxy;
    }

    public static void setOnlyAmapLocation(final boolean isOnlyAmap) {
        // Passes the flag to the proxy unchanged.
        getVersionProxy().onlyAmapLocation(isOnlyAmap);
    }
}
