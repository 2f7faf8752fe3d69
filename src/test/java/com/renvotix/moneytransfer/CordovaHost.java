package com.renvotix.moneytransfer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the launcher (the Cordova host, with ShadowServiceWorkerController on the test) and talks to its
 * bridge as cordova.js does: the gap_init handshake (bridge mode 0: the page polls), then
 * _cordovaNative.exec / retrieveJsMessages. Answers are cordova.js messages "S01 <callbackId> <payload>":
 * S/F success or failure, keepCallback 0/1, the status (1 OK, 9 ERROR), payload t/f, n<number>, s<text> or JSON.
 */
public final class CordovaHost {
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final ShadowWebView webView;
    public final PluginManager pluginManager;
    private final ExposedJsApi bridge;
    private final int secret;
    private final List<String> messages = new ArrayList<>();

    public CordovaHost() {
        // CordovaActivity.createViews gives the engine's view the id 100
        WebView view = activity.findViewById(100);
        pluginManager = ((CordovaWebViewEngine.EngineView) view).getCordovaWebView().getPluginManager();
        webView = shadowOf(view);
        JsPromptResult prompt = new JsPromptResult(result -> { });
        webView.getWebChromeClient().onJsPrompt(view, webView.getLastLoadedUrl(), "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
        bridge = (ExposedJsApi) webView.getJavascriptInterface("_cordovaNative");
    }

    /** cordova.exec(service, action, args) as callbackId; returns the answers the call gave at once. */
    public String exec(String service, String action, String callbackId, String args) throws Exception {
        String reply = bridge.exec(secret, service, action, callbackId, args);
        collect(reply);
        return reply;
    }

    /** The next answer to callbackId, waiting up to 5 s for it. */
    public String await(String callbackId) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // the main thread runs what was posted to it, such as Volley's answers
            shadowOf(Looper.getMainLooper()).idle();
            collect(bridge.retrieveJsMessages(secret, false));
            for (String message : messages) {
                if (message.startsWith(callbackId + " ", 4)) {
                    messages.remove(message);
                    return message;
                }
            }
        }
        throw new AssertionError("no answer to " + callbackId + " in " + messages);
    }

    private void collect(String encoded) {
        for (int i = 0; encoded != null && i < encoded.length() && encoded.charAt(i) != '*'; ) {
            int space = encoded.indexOf(' ', i);
            int end = space + 1 + Integer.parseInt(encoded.substring(i, space));
            messages.add(encoded.substring(space + 1, end));
            i = end;
        }
    }
}
