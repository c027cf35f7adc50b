// Stand-in for the mPaaS LBS location manager (the mPaaS location service is not served): a
// request answers once with the phone's newest last known location from Android's LocationManager,
// its address from the Geocoder when there is one, or fails with code -1 when there is no location
// (or no permission).
package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LBSLocationManagerProxy {
    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public void requestLocationUpdates(Context context, LBSLocationListener listener) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            listener.onLocationFailed(-1);
            return;
        }
        String address = "";
        try {
            List<Address> found = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            address = "";
        }
        listener.onLocationUpdate(new LBSLocation(best.getLatitude(), best.getLongitude(), address));
    }
}
