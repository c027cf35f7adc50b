// Stand-in for the mPaaS LBS location (not served): a position with its reverse-geocoded address.
package com.alipay.mobile.common.lbs;

public class LBSLocation {
    private double latitude;
    private double longitude;
    private double altitude;
    private String address;
    private long time;

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public double getAltitude() { return altitude; }

    public void setAltitude(double altitude) { this.altitude = altitude; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }
}
