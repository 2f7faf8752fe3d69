package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.fenbenor.android_sdk.RxBeacon;

/**
 * Task that collects device specific information in the background and then hands it to the beacon.
 */
public final class DeviceInfoTask extends AsyncTask {
    public final RxBeacon beacon;

    public DeviceInfoTask(RxBeacon rxBeacon) {
        beacon = rxBeacon;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground(Object[] params) {
        beacon.log("RX_DEBUG", "doInBackground collect device info");
        // Runs on the background thread; reporting below runs on the main thread only after
        // collection finishes.
        RxBeacon.collectDeviceInfo(beacon);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Skips reporting if the beacon was disabled while collecting.
        if (!RxBeacon.disabled) {
            RxBeacon.reportDeviceInfo(beacon);
        }
    }
}
