package com.welrovex.mobile.android.c;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location collector of the welrovex mobile SDK (class c.b, not served by any
 * registry): it keeps the locations handed to it and the NMEA flag the listener sets.
 */
public class b {
    public final List<Location> locations = new ArrayList<>();
    // 1 once NMEA data was seen
    public int b;

    public void a(Location location) {
        locations.add(location);
    }
}
