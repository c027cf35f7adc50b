package com.mpaas.adapter.lbs;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobile.mpaas.adapter.MPRequestParams;

/**
 * The proxy for the current LBS service: a once-location is the first update of
 * LBSLocationManagerProxy, after which the request is removed.
 */
class LBSVersionProxy extends AbsLBSVersionProxy {
    private boolean onlyAmap;

    @Override
    public void doRequestOnceLocation(Context context, MPLBSAdapterLocationListener listener, MPRequestParams params) {
        requestOnce(context, listener, false);
    }

    @Override
    public void doRequestOnceLocationWithGeo(Context context, MPLBSAdapterLocationListener listener, MPRequestParams params) {
        requestOnce(context, listener, true);
    }

    private void requestOnce(final Context context, MPLBSAdapterLocationListener listener, final boolean withGeo) {
        final LBSLocationListener target = MPLBSAdapter.wrap(listener);
        final LBSLocationManagerProxy proxy = LBSLocationManagerProxy.getInstance();
        proxy.requestLocationUpdates(context, new LBSLocationListener() {
            @Override
            public void onLocationUpdate(LBSLocation location) {
                proxy.removeUpdates(this);
                if (withGeo && location != null && TextUtils.isEmpty(location.getAddress())) {
                    Address address = proxy.reverseGeocode(context, location.getLatitude(), location.getLongitude());
                    if (address != null) location.setAddress(address.getAddressLine(0));
                }
                target.onLocationUpdate(location);
            }

            @Override
            public void onLocationFailed(int errorCode) {
                proxy.removeUpdates(this);
                target.onLocationFailed(errorCode);
            }
        });
    }

    /**
     * Fills the result down to the given area level: country (2), province (3), city (4),
     * district (5), and the full address from street level (10) on. Null when nothing is found.
     */
    @Override
    public ReGeocodeResult doRequestGeo(double latitude, double longitude, int level) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Address address = LBSLocationManagerProxy.getInstance().reverseGeocode(context, latitude, longitude);
        if (address == null) {
            return null;
        }
        ReGeocodeResult result = new ReGeocodeResult();
        if (level >= MPLBSAdapter.AREALEVEL_COUNTRY()) result.country = address.getCountryName();
        if (level >= MPLBSAdapter.AREALEVEL_PROVINCE()) result.province = address.getAdminArea();
        if (level >= MPLBSAdapter.AREALEVEL_CITY()) result.city = address.getLocality();
        if (level >= MPLBSAdapter.AREALEVEL_DISTRICT()) result.district = address.getSubLocality();
        if (level >= MPLBSAdapter.AREALEVEL_STREET()) result.formatAddress = address.getAddressLine(0);
        return result;
    }

    @Override
    public void userCheckIn(double lat, double lng, String offset) {
        LoggerFactory.getTraceLogger().info("MPLBSAdapter", "checkIn " + lat + "," + lng + " offset " + offset
                + (onlyAmap ? " amap" : ""));
    }

    @Override
    public void userCheckInWithLastKnownLocation(String offset) {
        LBSLocation last = LBSLocationManagerProxy.getInstance()
                .getLastKnownLocation(LauncherApplicationAgent.getInstance().getApplicationContext());
        if (last != null) {
            userCheckIn(last.getLatitude(), last.getLongitude(), offset);
        }
    }

    @Override
    public void onlyAmapLocation(boolean isOnlyAmap) {
        onlyAmap = isOnlyAmap;
    }
}
