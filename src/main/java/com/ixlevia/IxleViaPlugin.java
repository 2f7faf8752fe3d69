/*
 * Routes JavaScript calls into the IxleVia shared SDK instance and answers each one through its
 * Cordova callback. Startup runs at plugin load and on an "initialize" action, guarded by the
 * sdkInitialized flag, while the SDK itself starts on Cordova's thread pool and answers through
 * this class's callback methods. Request headers are built on a pool thread and only once the SDK
 * reports the ready state. Response headers go to the SDK on the calling thread.
 */
package com.ixlevia;

import android.app.Application;

import com.talradex.AGState;
import com.talradex.IxleVia;
import com.renvotix.moneytransfer.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova bridge that exposes the IxleVia SDK to JavaScript. It is also passed to the SDK as its
 * initialization callback.
 */
public class IxleViaPlugin extends CordovaPlugin implements IxleVia.InitializationCallback {

    /**
     * This only means a start was queued, not that the SDK is ready. It is volatile so that a
     * write on one thread is seen by a read on another.
     */
    private volatile boolean sdkInitialized = false;

    /**
     * Runs when Cordova loads the plugin. The CallbackContext built from a fixed id lets
     * initializeSDK take its normal path before any script has asked for it.
     */
    @Override
    protected void pluginInitialize() {
        if (!sdkInitialized) {
            CallbackContext callbackContext = new CallbackContext("dummy", this.webView);
            initializeSDK(callbackContext);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "initialize":
                initializeSDK(callbackContext);
                return true;

            case "getRequestHeaders":
                // A JSON null as argument 1 becomes a null body, so the SDK gets no body bytes. A
                // bad argument 0 makes getString throw a JSONException out of execute.
                getRequestHeaders(args.getString(0), args.isNull(1) ? null : args.getJSONObject(1), callbackContext);
                return true;

            case "parseResponseHeaders":
                parseResponseHeaders(args.getJSONObject(0), callbackContext);
                return true;

            case "isInit":
                isInit(callbackContext);
                return true;

            // Returning false tells Cordova this plugin does not handle the action.
            default:
                return false;
        }
    }

    @Override
    public void checkCertificates(List<Certificate> list, String s) throws IOException {

    }

    private void initializeSDK(CallbackContext callbackContext) {
        // A repeat call reports success at once without queuing a second start.
        if (sdkInitialized) {
            callbackContext.success("SDK is already initialized.");
            return;
        }
        try {
            Application application = cordova.getActivity().getApplication();
            // The SDK starts on a pool thread, so the flag is set and success is reported once the
            // task is queued, not when the SDK is ready. Readiness comes from isInit or the state
            // check in getRequestHeaders. Exceptions inside the task never reach the catch below;
            // a failure the SDK reports clears the flag in onInitializationFailure, which is why
            // the flag is set before the task can run.
            sdkInitialized = true;
            cordova.getThreadPool().execute(() -> {
                IxleVia.getSharedInstance().initialize(application, IxleViaPlugin.this, R.raw.ixlevia_config, "default");
            });
            callbackContext.success("SDK Initialization successfully");
        } catch (Exception e) {
            sdkInitialized = false;
            callbackContext.error("Failed to initialize SDK: " + e.getMessage());
        }
    }

    private void getRequestHeaders(String url, JSONObject body, CallbackContext callbackContext) {
        // Every path in the task ends in exactly one success or error on the callback, including
        // the not-ready case.
        cordova.getThreadPool().execute(() -> {
            try {
                // Check if SDK is ready
                if (IxleVia.getSharedInstance().getState() != AGState.IxleViaStateReady) {
                    callbackContext.error("SDK is not ready");
                    return;
                }
                byte[] requestBody = null;
                // The body is sent as the UTF-8 bytes of its JSON text; for {"a":1} that is 7
                // bytes.
                if (body != null) {
                    requestBody = body.toString().getBytes(StandardCharsets.UTF_8);
                }
                Map<String, String> headers = IxleVia.getSharedInstance().getRequestHeaders(url, requestBody);
                JSONObject headersObject = new JSONObject(headers);
                callbackContext.success(headersObject);
            } catch (Exception e) {
                callbackContext.error("Error generating request headers: " + e.getMessage());
            }
        });
    }

    /**
     * Only a JSONException from the copy into the map is caught, so an exception from the SDK call
     * leaves execute.
     */
    private void parseResponseHeaders(JSONObject headers, CallbackContext callbackContext) {
        try {
            Map<String, String> headersMap = new HashMap<>();
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headersMap.put(key, headers.getString(key));
            }
            IxleVia.getSharedInstance().parseResponseHeaders(headersMap);
            callbackContext.success("Response headers parsed successfully");
        } catch (JSONException e) {
            callbackContext.error("Error parsing response headers: " + e.getMessage());
        }
    }

    private void isInit(CallbackContext callbackContext) {
        AGState state = IxleVia.getSharedInstance().getState();
        // Reports 1 or 0 rather than a boolean. It reads the SDK state directly, so it can be 0
        // while sdkInitialized is true.
        callbackContext.success(state == AGState.IxleViaStateReady ? 1 : 0);
    }

    @Override
    public void onInitializationSuccess() {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "SDK Initialized successfully");
        pluginResult.setKeepCallback(true);
    }

    @Override
    public void onInitializationFailure(String message) {
        // A later initialize call starts the SDK again.
        sdkInitialized = false;
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "SDK Initialization failed: " + message);
        pluginResult.setKeepCallback(true);
    }

    @Override
    public void log(String s) {

    }

}
