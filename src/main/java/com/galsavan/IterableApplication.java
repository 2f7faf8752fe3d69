/*
 * Initializes the IterableApi SDK when the app process starts and relays its link and
 * custom-action events to JavaScript callbacks registered by the plugin. onCreate reads the API
 * key from manifest meta-data, installs one IterableHelper as both URL and custom-action handler,
 * pauses in-app auto display and sets isInit. The plugin stores the web view and the callback ids
 * through the setters. A handled URL is parsed into the shared resultObj, and a
 * NotificationResultThread waits for the web view before sending it, while custom actions are sent
 * at once and so need both values already set.
 */
package com.galsavan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.iterableapi.IterableAction;
import com.galsavan.iterableapi.IterableActionContext;
import com.galsavan.iterableapi.IterableApi;
import com.galsavan.iterableapi.IterableConfig;
import com.galsavan.iterableapi.IterableCustomActionHandler;
import com.galsavan.iterableapi.IterableUrlHandler;

import de.epay.segment.SegmentApplication;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class IterableApplication extends SegmentApplication {
    public String customActionCallbackId;
    public CordovaWebView webView;
    public String notificationCallbackId;
    public final String TAG = "IterableApplication";
    /**
     * Stays null unless onCreate initializes successfully; an exception there leaves it unset.
     */
    public Boolean isInit;
    public static String PACKAGE_NAME;

    /**
     * Latest parsed link, shared between the handler that writes it and the threads that send it;
     * both sides lock on it.
     */
    JSONObject resultObj = new JSONObject();

    public void onCreate() {
        IterableHelper iterableHelper = new IterableHelper();
        super.onCreate();
        PACKAGE_NAME = getApplicationContext().getPackageName();
        try {
            // GET_META_DATA is needed for metaData to be filled; the API key is read from its
            // ITERABLE_ANDROID_API_KEY entry.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            IterableConfig config = new IterableConfig.Builder()
                    .setPushIntegrationName(PACKAGE_NAME)
                    .setUrlHandler(iterableHelper)
                    .setCustomActionHandler(iterableHelper)
                    .setLogLevel(Log.VERBOSE)
                    .build();

            IterableApi.initialize(this, bundle.getString("ITERABLE_ANDROID_API_KEY"), config);

            // In-app messages start paused; the plugin's setAutoDisplayPaused action can change
            // this later.
            IterableApi.getInstance().getInAppManager().setAutoDisplayPaused(true);
            isInit = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class IterableHelper implements IterableUrlHandler, IterableCustomActionHandler {
        @Override
        public boolean handleIterableURL(Uri uri, IterableActionContext context) {
            String uriString = uri.toString();
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            String query = uri.getQuery();

            if (path == null && uriString != null) {
                String[] parts = uriString.split("[/]", 4);
                path = parts.length > 3 ? parts[3].split("[?]")[0] : null;
            }

            // resultObj is a shared field that each URL overwrites, under its lock; null values
            // remove their key.
            synchronized (resultObj) {
                try {
                    resultObj.put("uri", uriString);
                    resultObj.put("scheme", scheme);
                    resultObj.put("host", host);
                    resultObj.put("path", path);
                    resultObj.put("query", query);
                } catch (JSONException e) {
                }
            }

            // Each URL starts its own thread, so the handler returns without waiting for the web
            // view. A thread reads resultObj only when it sends, so a later URL may overwrite the
            // data first.
            new NotificationResultThread().start();
            return false;
        }

        @Override
        public boolean handleIterableCustomAction(IterableAction action, IterableActionContext context) {
            // Sends only the action type string, with keepCallback so that the same JavaScript
            // callback receives every later custom action.
            String actionString = action.getType();
            try {
                CallbackContext callbackContext = new CallbackContext(customActionCallbackId, webView);
                PluginResult result = new PluginResult(PluginResult.Status.OK, actionString);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public void setNotificationCallbackId(String notificationCallbackId) {
        this.notificationCallbackId = notificationCallbackId;
    }

    public void setCustomActionCallbackId(String customActionCallbackId) {
        this.customActionCallbackId = customActionCallbackId;
    }

    public void setWebView(CordovaWebView webView) {
        this.webView = webView;
    }

    public String getNotificationCallbackId() {
        return notificationCallbackId;
    }

    public String getCustomActionCallbackId() {
        return customActionCallbackId;
    }

    public CordovaWebView getWebView() {
        return webView;
    }

    public class NotificationResultThread extends Thread {
        public void run() {
            try {
                // Polls every 500 ms until the web view is set before sending the result. An
                // interrupt during the sleep ends the wait early, with webView possibly still null.
                do {
                    TimeUnit.MILLISECONDS.sleep(500);
                } while (webView == null);
            } catch (Exception e) {
            }

            // Uses the callback id stored through the plugin's onNotificationOpen action;
            // keepCallback lets that one registration receive each later result.
            CallbackContext callbackContext = new CallbackContext(notificationCallbackId, webView);
            PluginResult result;
            synchronized (resultObj) {
                result = new PluginResult(PluginResult.Status.OK, resultObj);
            }
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }
}
