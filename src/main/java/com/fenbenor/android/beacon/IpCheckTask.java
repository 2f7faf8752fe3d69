package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.fenbenor.android_sdk.RxBeacon;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Task that fetches the device current external ip address and checks if image needs to be reloaded
 */
public final class IpCheckTask extends AsyncTask {
  public final RxBeacon beacon;

  public IpCheckTask(RxBeacon rxBeacon) {
    beacon = rxBeacon;
  }

  /**
   * Returns true when the image should load: no saved entry, or a fetched IP that differs from the
   * saved one, or a saved entry a day old or more. Any failure returns false, including a
   * malformed saved entry.
   */
  @Override
  public final Object doInBackground(Object[] params) {
    boolean shouldFire = false;
    String savedBeacon = RxBeacon.getSavedValue(beacon, "rxbeacon_img");
    try {
      // Fetch the current external ip address
      URL ipCheckUrl = new URL("https://api64.ipify.org");
      URLConnection urlConnection = ipCheckUrl.openConnection();
      // With 250 ms timeouts, a slow reply counts as a failure and nothing fires.
      urlConnection.setConnectTimeout(250);
      urlConnection.setReadTimeout(250);
      // The \A delimiter reads the whole response as one token.
      try (Scanner scanner = new Scanner(urlConnection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
        RxBeacon.externalIp = scanner.hasNext() ? scanner.next() : null;
        if (savedBeacon != null) {
          // The saved value holds key=value pairs joined by "&": the IP first, then the save time
          // in ms.
          String[] beaconParts = savedBeacon.split("&");
          String savedIp = beaconParts[0].split("=")[1];
          String savedTime = beaconParts[1].split("=")[1];
          long currentTime = System.currentTimeMillis();
          // Check whether the saved entry is less than a day old (given in ms)
          boolean recent = TimeUnit.MILLISECONDS.toDays(currentTime - Long.parseLong(savedTime)) < 1;
          shouldFire = RxBeacon.externalIp != null && !(recent && RxBeacon.externalIp.equals(savedIp));
          if (shouldFire) {
            beacon.updateSavedValue("rxbeacon_img");
          }
        } else {
          // With no saved entry the image fires even if the IP fetch returned nothing.
          shouldFire = true;
          beacon.updateSavedValue("rxbeacon_img");
        }
      }
    } catch (Exception e) {
      // Something went wrong with the request so should not fire
      beacon.log("RX_DEBUG", "Failed checking ip");
      shouldFire = false;
    }

    return shouldFire;
  }

  @Override
  public final void onPostExecute(Object result) {
    if (((Boolean) result).booleanValue()) {
      // Build the query params to be used
      String queryParams = "&c=" + RxBeacon.clientId;
      if (RxBeacon.pageId == null) {
        // Generated once and reused by later probes; six hex characters from a random UUID.
        RxBeacon.pageId = UUID.randomUUID().toString().substring(0, 6);
      }
      queryParams += "&p=" + RxBeacon.pageId + "&a=" + beacon.appId + "&o=" + beacon.originId
          + "&rt=" + System.currentTimeMillis();

      // Create the image probe object and poke the image
      new ImageLatencyProbe(queryParams, beacon.debug).new LatencyTask().execute(new Void[0]);
    }
  }
}
