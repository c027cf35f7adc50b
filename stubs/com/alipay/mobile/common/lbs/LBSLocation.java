// Stand-in for the mPaaS LBS location (not served): a position with its reverse-geocoded address;
// locationResult holds the geocoder's country, city and postal code (as the area code), or is null
// when nothing was found.
package com.alipay.mobile.common.lbs;

public class LBSLocation {
    private double latitude;
    private double longitude;
    private double altitude;
    private String address;
    private long time;
    private LocationResult locationResult;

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

    public LocationResult getLocationResult() { return locationResult; }

    public void setLocationResult(LocationResult locationResult) { this.locationResult = locationResult; }

    public static class LocationResult {
        public AMapLocation aMapLocation;
    }

    public static class AMapLocation {
        public int errorCode;
        public String country;
        public String city;
        public String adCode;

        @Override
        public String toString() { return country + " " + city + " " + adCode + " (" + errorCode + ")"; }
    }
}
