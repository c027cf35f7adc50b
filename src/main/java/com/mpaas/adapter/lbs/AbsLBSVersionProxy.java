package com.mpaas.adapter.lbs;

import android.content.Context;

import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobile.mpaas.adapter.MPRequestParams;

/**
 * The location calls of MPLBSAdapter, made against one version of the LBS service.
 */
public abstract class AbsLBSVersionProxy {
    public abstract void doRequestOnceLocation(Context context, MPLBSAdapterLocationListener listener, MPRequestParams params);

    public abstract void doRequestOnceLocationWithGeo(Context context, MPLBSAdapterLocationListener listener, MPRequestParams params);

    public abstract ReGeocodeResult doRequestGeo(double latitude, double longitude, int level);

    public abstract void userCheckIn(double lat, double lng, String offset);

    public abstract void userCheckInWithLastKnownLocation(String offset);

    public abstract void onlyAmapLocation(boolean isOnlyAmap);
}
