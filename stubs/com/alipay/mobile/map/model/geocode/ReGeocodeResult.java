// Stand-in for the mPaaS map reverse-geocode result (not served).
package com.alipay.mobile.map.model.geocode;

public class ReGeocodeResult {
    public String country;
    public String province;
    public String city;
    public String district;
    public String formatAddress;
}
