/*
 * Receives location and NMEA updates from the Android location service on API 24 and above and
 * passes them to the collector given at construction. Each location goes to the collector's a
 * method, with any exception discarded. Each NMEA message sets the collector's b field to 1, and
 * provider status events are ignored.
 */
package com.welrovex.mobile.android.d;

import android.location.Location;
import android.location.LocationListener;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.welrovex.mobile.android.c.b;

@RequiresApi(api = Build.VERSION_CODES.N)
public class GpsLocationListener implements LocationListener, OnNmeaMessageListener {

    public final b collector;

    public GpsLocationListener(b collector) {
        this.collector = collector;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            collector.a(location);
        } catch (Exception e) {
        }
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

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        // Marks that NMEA data has been received
        collector.b = 1;
    }
}
