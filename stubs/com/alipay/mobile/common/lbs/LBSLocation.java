// Stand-in for the mPaaS LBS location (the mPaaS location service is not served): a position and
// its street address.
package com.alipay.mobile.common.lbs;

public class LBSLocation {
    private final double latitude;
    private final double longitude;
    private final String address;

    public LBSLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
