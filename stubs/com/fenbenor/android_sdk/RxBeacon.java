package com.fenbenor.android_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the RxBeacon analytics SDK (com.fenbenor.android_sdk.RxBeacon, not served by any
 * registry), with the members the beacon tasks use. Saved values live in SharedPreferences; send()
 * GETs the beacon fields to {@code serverUrl + path} on a background thread.
 */
public class RxBeacon {
    private static RxBeacon instance;

    public static boolean disabled;
    public static String externalIp;
    public static String pageId;
    public static String clientId;

    public String appId;
    public String originId;
    public boolean debug;
    public Long imageLatency;
    public final Map<String, String> deviceInfo = new LinkedHashMap<>();

    private final SharedPreferences prefs;
    private final String serverUrl;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public RxBeacon(Context context, String serverUrl, String clientId, String appId, String originId) {
        this.prefs = context.getSharedPreferences("rxbeacon", Context.MODE_PRIVATE);
        this.serverUrl = serverUrl;
        RxBeacon.clientId = clientId;
        this.appId = appId;
        this.originId = originId;
        instance = this;
    }

    public static RxBeacon getInstance() {
        return instance;
    }

    public static String getSavedValue(RxBeacon beacon, String key) {
        return beacon.prefs.getString(key, null);
    }

    // Saves the current external IP and time under key, as "ip=...&t=<ms>".
    public void updateSavedValue(String key) {
        prefs.edit().putString(key, "ip=" + externalIp + "&t=" + System.currentTimeMillis()).apply();
    }

    public static void collectDeviceInfo(RxBeacon beacon) {
        beacon.deviceInfo.put("manufacturer", Build.MANUFACTURER);
        beacon.deviceInfo.put("model", Build.MODEL);
        beacon.deviceInfo.put("os", Build.VERSION.RELEASE);
    }

    public static void reportDeviceInfo(RxBeacon beacon) {
        beacon.send("/device");
    }

    public void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public void send(String path) {
        Uri.Builder uri = Uri.parse(serverUrl + path).buildUpon()
                .appendQueryParameter("c", clientId)
                .appendQueryParameter("p", pageId)
                .appendQueryParameter("a", appId)
                .appendQueryParameter("o", originId);
        if (externalIp != null) {
            uri.appendQueryParameter("ip", externalIp);
        }
        if (imageLatency != null) {
            uri.appendQueryParameter("il", imageLatency.toString());
        }
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String address = uri.build().toString();
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                try {
                    connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                log("RX_DEBUG", "send failed: " + e);
            }
        });
    }
}
