/*
 * Cordova plugin that exposes the MMEWrapper SDK and Android location permission checks to
 * JavaScript. execute routes four action names: "start" initializes the SDK, "sendDeviceData" asks
 * it for a transaction id, "isLocationPermissionGranted" reports the current grant, and
 * "requestLocationPermission" opens the system prompt. The SDK calls answer asynchronously, so
 * their results go to the callback after execute has already returned true. Location counts as
 * granted when either fine or coarse access is held, here and in onRequestPermissionResult. A
 * permission request parks its callback in a field, and onRequestPermissionResult answers it
 * later.
 */
package com.vallanor.accertifywrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnevio.InMobileException;
import com.belnevio.MMEConstants;
import com.belnevio.MMEWrapper;
import com.belnevio.MMEWrapperCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Accertify extends CordovaPlugin {
    public final String TAG = "AccertifyPlugin";
    public final String successMessage = "Initialized Accertify Successfully";
    /**
     * Callback of the most recent requestLocationPermission call. A later request overwrites it,
     * so only the latest caller is answered. While it is null, permission results are dropped.
     */
    private CallbackContext locationCallbackContext;

    /**
     * Always yields exactly two entries. For example, with only coarse location and no phone-state
     * permission the map is LOCATION=true, PHONE_STATE=false.
     */
    private Map<MMEConstants.DISCLOSURES, Boolean> createDisclosureMap(Context context) {
        Map<MMEConstants.DISCLOSURES, Boolean> disclosures = new HashMap<>();
        boolean locationEnabled = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStateEnabled = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        disclosures.put(MMEConstants.DISCLOSURES.LOCATION, locationEnabled);
        disclosures.put(MMEConstants.DISCLOSURES.PHONE_STATE, phoneStateEnabled);

        return disclosures;
    }

    private void isLocationPermissionGranted(CallbackContext callbackContext) {
        Context context = cordova.getContext();
        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isLocationPermissionGranted = hasFineLocationPermission || hasCoarseLocationPermission;
        // Always an OK result carrying true or false; this action never reports an error.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isLocationPermissionGranted);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void sendDeviceData(CallbackContext callbackContext) {
        // A fresh random UUID is made on every call, so each device-data request carries its own
        // correlator.
        String randomCorrelatorId = UUID.randomUUID().toString();

        Map<MMEConstants.DISCLOSURES, Boolean> disclosures = createDisclosureMap(cordova.getContext());
        MMEWrapper.INSTANCE.sendDeviceData(cordova.getContext(), randomCorrelatorId, disclosures, (isSuccess, map, inMobileException) -> {
            if (isSuccess && map != null) {

                // requireNonNull throws NullPointerException inside the callback if a successful
                // map has no "transactionId" key. The value is passed on via toString().
                String transactionId = Objects.requireNonNull(map.get("transactionId")).toString();
                Log.i(TAG, "Accertify: Successfully generated transactionId " + transactionId);
                callbackContext.success(transactionId);
            } else {
                // Covers failures that arrive without an exception, such as success with a null
                // map.
                String errorMessage = inMobileException != null ? inMobileException.getMessage() : "Unknown error";
                Log.e(TAG, "Accertify: TransactionID Generation Failed: " + errorMessage);
                callbackContext.error(errorMessage);
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Action names are matched exactly and are case-sensitive.
        if (action.equals("start")) {
            start(callbackContext);
            return true;
        } else if (action.equals("sendDeviceData")) {
            sendDeviceData(callbackContext);
            return true;
        } else if (action.equals("isLocationPermissionGranted")) {
            isLocationPermissionGranted(callbackContext);
            return true;
        } else if (action.equals("requestLocationPermission")) {
            // Request location permission
            cordova.requestPermissions(this, 1, new String[] {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            });
            // Store the callback context to send the result later
            locationCallbackContext = callbackContext;
            return true;
        }

        // Returning false tells Cordova the action is unknown.
        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // 1 is the request code used by requestLocationPermission in execute.
        if (requestCode == 1) {
            // Granted with either fine or coarse access, as isLocationPermissionGranted checks
            boolean granted = false;
            for (int grantResult : grantResults) {
                // ORs every result, so a grant of either fine or coarse yields true. An empty
                // grantResults array yields false.
                granted |= grantResult == PackageManager.PERMISSION_GRANTED;
            }

            PluginResult result = new PluginResult(PluginResult.Status.OK, granted);

            if (locationCallbackContext != null) {
                locationCallbackContext.sendPluginResult(result);
            }
        } else {
            super.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    private void start(CallbackContext callbackContext) {
        // Success is judged only by the absence of an exception; the boolean flag and the map are
        // not read.
        MMEWrapper.INSTANCE.start(cordova.getContext(), new MMEWrapperCallback() {
            @Override
            public void onComplete(boolean b, @Nullable Map<String, Object> map, @Nullable InMobileException inMobileException) {
                if (inMobileException != null) {
                    callbackContext.error(inMobileException.getMessage());
                    Log.e(TAG, inMobileException.getMessage());
                } else {
                    callbackContext.success(successMessage);
                    Log.i(TAG, successMessage);
                }
            }
        });
    }
}
