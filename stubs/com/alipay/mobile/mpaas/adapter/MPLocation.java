// Stand-in for the mPaaS adapter's location bean (not served): a copy of an LBS location.
package com.alipay.mobile.mpaas.adapter;

import com.alipay.mobile.common.lbs.LBSLocation;

public class MPLocation {
    public double latitude;
    public double longitude;
    public double altitude;
    public String address;
    public long time;

    /** Null for a null location. */
    public static MPLocation create(LBSLocation location) {
        if (location == null) return null;
        MPLocation mp = new MPLocation();
        mp.latitude = location.getLatitude();
        mp.longitude = location.getLongitude();
        mp.altitude = location.getAltitude();
        mp.address = location.getAddress();
        mp.time = location.getTime();
        return mp;
    }
}
