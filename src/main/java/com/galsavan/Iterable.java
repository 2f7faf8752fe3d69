/*
 * Exposes push, user and subscription actions to the Cordova web layer: execute maps each action
 * name to a call on the IterableApi singleton, on the IterableApplication object, or on a helper
 * here. On API 33 and above, push registration first checks the notification permission and, when
 * it is missing, requests it off the main thread. The saved callback context links that request to
 * onRequestPermissionResult, which answers and clears it. The email stored by setEmail and the key
 * read in pluginInitialize feed callAPI, which posts subscription changes through a lazily built
 * Volley queue.
 */
package com.galsavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsavan.iterableapi.IterableApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Iterable extends CordovaPlugin {
    public final String TAG = "IterablePlugin";
    /**
     * These static fields are set in pluginInitialize from the Cordova activity, so a later
     * initialization overwrites them.
     */
    protected static Context applicationContext;
    protected static Iterable instance;
    public String notificationCallbackId;
    /**
     * Callback context of the pending registerForPush call, kept so onRequestPermissionResult can
     * answer it after the system dialog; it is cleared once answered.
     */
    private CallbackContext postNotificationPermissionRequestCallbackContext;
    /**
     * Set by the setEmail action and sent as the email field by callAPI; it is null until then.
     */
    private String email;
    /**
     * Read from a string resource at initialization and sent as the api-key header on each
     * subscription request.
     */
    private String APIKEY;
    private RequestQueue queue;
    /**
     * Passed with the permission request; onRequestPermissionResult receives it back but does not
     * compare it.
     */
    protected final static int POST_NOTIFICATIONS_PERMISSION_REQUEST_ID = 1;
    protected static final String POST_NOTIFICATIONS = "POST_NOTIFICATIONS";

    private static Activity cordovaActivity;

    @Override
    public void pluginInitialize() {
        instance = this;
        cordovaActivity = cordova.getActivity();
        applicationContext = cordovaActivity.getApplicationContext();
        // Resolves the string resource by name at run time and then reads its text, so the app
        // package must define ITERABLE_ANDROID_API_KEY as a string resource.
        int stringId = cordova.getActivity().getResources().getIdentifier("ITERABLE_ANDROID_API_KEY", "string", cordova.getActivity().getPackageName());
        APIKEY = cordova.getActivity().getString(stringId);
        // Handles the intent that launched the activity, so a link that opened the app is
        // processed even though onNewIntent did not fire for it.
        Intent intent = cordova.getActivity().getIntent();
        handleIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Called when the running activity receives a new intent, and routes it through the same
        // link handling as the launch intent.
        handleIntent(intent);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws
            JSONException {

        // The SDK is initialized in IterableApplication.onCreate, so init is only acknowledged by
        // returning true.
        if (action.equals("init")) {
            return true;
        }
        if (action.equals("isInit")) {
            // Reports the isInit flag, which IterableApplication.onCreate sets to true after a
            // successful SDK initialization.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, getIterableApplicationContext().isInit));
            return true;
        }
        if (action.equals("setAutoDisplayPaused")) {
            IterableApi.getInstance().getInAppManager().setAutoDisplayPaused(args.getBoolean(0));
            return true;
        }
        if (action.equals("setEmail")) {
            IterableApi.getInstance().setEmail(args.getString(0));
            // Kept so later updateSubscriptions calls can include the email in their payload.
            email = args.getString(0);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
            return true;
        }
        if (action.equals("setUserId")) {
            IterableApi.getInstance().setUserId(args.getString(0));
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
            return true;
        }
        if (action.equals("registerForPush")) {
            registerForPush(callbackContext);
            return true;
        }
        if (action.equals("isNotificationPermissionGranted")){
            isNotificationPermissionGranted(callbackContext);
            return true;
        }
        if (action.equals("disablePush")) {
            IterableApi.getInstance().disablePush();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
            return true;
        }

        // Registers the JavaScript callback for opened-notification link data. IterableApplication
        // keeps the id and the web view and sends each result with keepCallback, so this one call
        // serves every later notification.
        if (action.equals("onNotificationOpen")) {
            getIterableApplicationContext().setWebView(webView);
            getIterableApplicationContext().setNotificationCallbackId(callbackContext.getCallbackId());
            return true;
        }
        // Registers the callback for custom actions the same way; the handler in
        // IterableApplication needs both values set before an action arrives.
        if (action.equals("onCustomActionClick")) {
            getIterableApplicationContext().setWebView(webView);
            getIterableApplicationContext().setCustomActionCallbackId(callbackContext.getCallbackId());
            return true;
        }
        if (action.equals("updateSubscriptions")) {
            // Only the second argument, the array of unsubscribed channel ids, is used; the first
            // argument is ignored.
            JSONArray unSubscribedChannelId_JSONArray = args.getJSONArray(1);
            // The outcome is reported when the server answers.
            this.callAPI(unSubscribedChannelId_JSONArray, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Sends NO_RESULT with keepCallback set, which keeps the JavaScript callback registered for
     * later results without invoking it now.
     */
    protected void sendEmptyPluginResultAndKeepCallback(CallbackContext callbackContext) {
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Maps true to 1 and false to 0.
     */
    private int conformBooleanForPluginResult(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Casts the application context, so the app must use IterableApplication or a subclass as its
     * Application class, or this throws ClassCastException.
     */
    private IterableApplication getIterableApplicationContext() {
        return (IterableApplication) cordova.getActivity().getApplicationContext();
    }

    private void handleIntent(Intent intent) {
        // Any other action, or a VIEW intent without data, is ignored.
        String action = intent.getAction();
        Uri uri = intent.getData();



        // Every VIEW intent with data goes to handleAppLink.
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            String urlString = intent.getDataString();

            IterableApi.getInstance().handleAppLink(urlString);

        }
    }

    /**
     * Saves the context first so onRequestPermissionResult can answer this same JavaScript call.
     * Below API 33 there is no runtime notification permission, so the device registers at once
     * and success(1) is sent.
     */
    private void registerForPush(CallbackContext callbackContext) {
        postNotificationPermissionRequestCallbackContext = callbackContext;
        if (Build.VERSION.SDK_INT >= 33) {
            grantPermission(callbackContext);
        } else {
            IterableApi.getInstance().registerForPush();
            callbackContext.success(1);
        }
    }

    /**
     * Runs on Cordova's thread pool, so the check and the request happen off the UI thread; any
     * exception reaches the caller through handleExceptionWithContext.
     */
    private void grantPermission(final CallbackContext callbackContext) {
        final Iterable plugin = this;
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    // The request is made only when the permission is not yet held. Its result
                    // then arrives in onRequestPermissionResult; a held permission registers at once.
                    if (Build.VERSION.SDK_INT >= 33 && !hasRuntimePermission(POST_NOTIFICATIONS)) {
                        final String[] permissions = new String[]{qualifyPermission(POST_NOTIFICATIONS)};
                        requestPermissions(plugin, POST_NOTIFICATIONS_PERMISSION_REQUEST_ID, permissions);
                    } else {
                        IterableApi.getInstance().registerForPush();
                        callbackContext.success(1);
                    }
                } catch (Exception e) {
                    handleExceptionWithContext(e, callbackContext);
                }
            }
        };
        this.cordova.getThreadPool().execute(runnable);
    }

    /**
     * Calls the Cordova interface's hasPermission(String) through reflection. Where that method is
     * absent, it logs a warning and reports the permission as granted, which makes grantPermission
     * register straight away.
     */
    protected boolean hasRuntimePermission(String permission) throws Exception {
        String qualifiedPermission = qualifyPermission(permission);
        try {
            Method hasPermission = cordova.getClass().getMethod("hasPermission", qualifiedPermission.getClass());
            return (boolean) hasPermission.invoke(cordova, qualifiedPermission);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Cordova v12.0.0 does not support runtime permissions so defaulting to GRANTED for " + permission);
            return true;
        }
    }

    /**
     * Prefixes a bare name: POST_NOTIFICATIONS becomes android.permission.POST_NOTIFICATIONS,
     * while a name that already has the prefix is returned unchanged.
     */
    protected String qualifyPermission(String unqualifiedPermission) {
        if (unqualifiedPermission.startsWith("android.permission.")) {
            return unqualifiedPermission;
        } else {
            return "android.permission." + unqualifiedPermission;
        }
    }

    /**
     * Invokes requestPermissions(CordovaPlugin, int, String[]) by reflection, and the answer later
     * reaches this plugin's onRequestPermissionResult. If the method is absent it throws, and
     * grantPermission reports the error.
     */
    protected void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) throws Exception {
        try {
            Method requestPermissions = cordova.getClass().getMethod("requestPermissions", CordovaPlugin.class, int.class, String[].class);
            requestPermissions.invoke(cordova, plugin, requestCode, permissions);
        } catch (NoSuchMethodException e) {
            throw new Exception("requestPermissions() method not found in CordovaInterface implementation of Cordova v12.0.0");
        }
    }

    /**
     * Answers the callback saved by registerForPush with 1 when notification permission was
     * granted, after registering for push, or with 0 when it was not.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Handle the result of the permissions request
        String requestIdString = String.valueOf(requestCode);
        Log.v(TAG, "Received result for permissions request id=" + requestIdString);
        try {
            if (postNotificationPermissionRequestCallbackContext == null) {
                Log.e(TAG, "No callback context found for permissions request id=" + requestIdString);
                return;
            }

            // Stays false when the notification permission is absent from the arrays, as in the
            // empty arrays of an interrupted request; with duplicate entries the last one decides.
            boolean permissionGranted = false;
            for (int i = 0, length = permissions.length; i < length; i++) {
                String permission = permissions[i];
                if (permission.equals(qualifyPermission(POST_NOTIFICATIONS))) {
                     permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (permissionGranted) {
                IterableApi.getInstance().registerForPush();
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, (permissionGranted ? 1 : 0));
            postNotificationPermissionRequestCallbackContext.sendPluginResult(pluginResult);
            // Cleared so that a repeated result finds no context and only logs an error instead of
            // answering twice.
            postNotificationPermissionRequestCallbackContext = null;
        } catch (Exception e) {
            if (postNotificationPermissionRequestCallbackContext != null) {
                handleExceptionWithContext(e, postNotificationPermissionRequestCallbackContext);
            } else {
                handleExceptionWithoutContext(e);
            }
        }
    }

    /**
     * Checks for notification permission
     */
    private void isNotificationPermissionGranted(CallbackContext callbackContext) {
        boolean permissionGranted = NotificationManagerCompat.from(this.cordova.getContext()).areNotificationsEnabled();
        PluginResult pluginResult;
        // On API 33 and above, the answer is "authorized" only when the POST_NOTIFICATIONS
        // permission is granted and notifications are enabled for the app; otherwise an empty
        // string is sent. Below 33, only the enabled setting counts.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this.cordova.getContext(), qualifyPermission(POST_NOTIFICATIONS)) == PackageManager.PERMISSION_GRANTED && permissionGranted) {
                pluginResult = new PluginResult(PluginResult.Status.OK, "authorized");
            } else {
                pluginResult = new PluginResult(PluginResult.Status.OK, "");
            }
        } else {
            pluginResult = new PluginResult(PluginResult.Status.OK, permissionGranted ? "authorized" : "");
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Logs the exception text and sends the same text to JavaScript as the error result.
     */
    protected void handleExceptionWithContext(Exception e, CallbackContext context) {
        String errorMessage = e.toString();
        Log.e(TAG, errorMessage);
        context.error(errorMessage);
    }

    protected void handleExceptionWithoutContext(Exception exception) {
        Log.e(TAG, exception.toString());
    }

    /**
     * Builds the body from the stored email and the channel array; for example, channels [3, 7]
     * give unsubscribedChannelIds [3,7]. If no email was set, putting null leaves the email key
     * out of the body.
     */
    public void callAPI(JSONArray channelid, CallbackContext callbackContext) {
        JSONObject payload = new JSONObject();
        try {

            payload.put("email", this.email);
            payload.put("unsubscribedChannelIds", channelid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley calls one of the two listeners on the main thread when the POST completes:
        // success answers true, and any error answers with the error's text.
        JsonObjectRequest updateSubscription = new JsonObjectRequest(Request.Method.POST, "https://api.galsavan.com/api/users/updateSubscriptions", payload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbackContext.error(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("api-key", APIKEY);
                return headers;
            }
        };
        // One RequestQueue, built on the first call, serves every later one.
        if (queue == null) {
            queue = Volley.newRequestQueue(getIterableApplicationContext());
        }
        queue.add(updateSubscription);
    }
}
