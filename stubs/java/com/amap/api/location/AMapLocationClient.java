// Stands in for AMap's location client (com.amap.api.location.AMapLocationClient): hands on to Android's
// LocationManager for one fix (the last known one, posted to the main thread, else the next update) and to
// Geocoder for its city.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                // answered later, on the main thread, as a location client does
                Location fix = last;
                new Handler(Looper.getMainLooper()).post(() -> deliver(fix));
                return;
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // On a missing permission or an absent GPS provider, this stub only logs, and the
            // listener never hears back. AMap instead hands the listener an AMapLocation that
            // carries an error code.
            Log.w("AMapLocationClient", "no location: " + e);
        }
    }

    private void deliver(Location location) {
        String city = "";
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) city = list.get(0).getLocality();
        } catch (Exception e) {
            Log.w("AMapLocationClient", "no city: " + e);
        }
        if (listener != null) listener.onLocationChanged(new AMapLocation(location, city));
    }
}
