/*
 * Checks GpsLocationListener with the b instance it wraps. onLocationChanged passes each location
 * into b's locations list, one NMEA message leaves b's b field at 1, and an exception thrown from
 * b.a does not leave onLocationChanged.
 */
package com.welrovex.mobile.android.d;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import com.welrovex.mobile.android.c.b;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpsLocationListenerTest {
    @Test
    public void handsLocationsToCollectorAndMarksNmea() {
        b collector = new b();
        GpsLocationListener listener = new GpsLocationListener(collector);
        Location fix = new Location(LocationManager.GPS_PROVIDER);

        listener.onLocationChanged(fix);
        listener.onNmeaMessage("$GPGGA,...", 1L);

        assertEquals(Collections.singletonList(fix), collector.locations);
        assertEquals(1, collector.b);
    }

    @Test
    public void collectorFailureStaysInListener() {
        // The test has no assertion: it passes only if the IllegalStateException from a is caught
        // inside the listener.
        GpsLocationListener listener = new GpsLocationListener(new b() {
            @Override
            public void a(Location location) {
                throw new IllegalStateException("collector down");
            }
        });
        listener.onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
    }
}
