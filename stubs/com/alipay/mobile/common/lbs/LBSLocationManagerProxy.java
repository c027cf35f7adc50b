// Stand-in for the mPaaS LBS location manager (not served), on Android's LocationManager and
// Geocoder. A request answers at once with the provider's last known location, if any, then with
// each update. Error codes given to onLocationFailed: 1 no location provider is enabled, 2 the app
// lacks the location permission.
package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSLocationManagerProxy {
    public static final int ERROR_NO_PROVIDER = 1;
    public static final int ERROR_NO_PERMISSION = 2;

    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();

    private final Map<LBSLocationListener, LocationListener> listeners = new HashMap<>();
    private LocationManager manager;

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void requestLocationUpdates(Context context, LBSLocationListener listener) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        String provider = provider(manager);
        if (provider == null) {
            listener.onLocationFailed(ERROR_NO_PROVIDER);
            return;
        }
        LocationListener forward = location -> listener.onLocationUpdate(toLbs(context, location));
        try {
            Location last = manager.getLastKnownLocation(provider);
            manager.requestLocationUpdates(provider, 0L, 0f, forward, Looper.getMainLooper());
            listeners.put(listener, forward);
            // Delivered once registered, so a listener that removes itself gets nothing more.
            if (last != null) listener.onLocationUpdate(toLbs(context, last));
        } catch (SecurityException e) {
            listener.onLocationFailed(ERROR_NO_PERMISSION);
        }
    }

    public synchronized void removeUpdates(LBSLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null && manager != null) manager.removeUpdates(forward);
    }

    public LBSLocation getLastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = provider(lm);
            Location location = provider == null ? null : lm.getLastKnownLocation(provider);
            return location == null ? null : toLbs(context, location);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The first address Android's geocoder gives for the point, or null. */
    public Address reverseGeocode(Context context, double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String provider(LocationManager lm) {
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(p)) return p;
        }
        return null;
    }

    private LBSLocation toLbs(Context context, Location location) {
        LBSLocation lbs = new LBSLocation();
        lbs.setLatitude(location.getLatitude());
        lbs.setLongitude(location.getLongitude());
        lbs.setAltitude(location.getAltitude());
        lbs.setTime(location.getTime());
        Address address = reverseGeocode(context, location.getLatitude(), location.getLongitude());
        if (address != null) {
            lbs.setAddress(address.getAddressLine(0));
            LBSLocation.AMapLocation found = new LBSLocation.AMapLocation();
            found.country = address.getCountryName();
            found.city = address.getLocality();
            found.adCode = address.getPostalCode();
            lbs.setLocationResult(new LBSLocation.LocationResult());
            lbs.getLocationResult().aMapLocation = found;
        }
        return lbs;
    }
}
