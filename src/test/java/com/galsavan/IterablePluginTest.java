/*
 * Drives the Iterable Cordova plug-in through CordovaHost, which calls the bridge as the page
 * script would and picks each answer out by callback id, then checks both the encoded answer and
 * the state of the SDK object from IterableApi.getInstance. Push registration is driven by
 * granting the permission on the application shadow and replaying the result to the activity. Link
 * handling is driven by sending new view intents to the running activity. The subscription test
 * runs a loopback HTTP server and routes the API host to it, so the real request and the server's
 * refusal both travel through the plug-in.
 */
package com.galsavan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galsavan.iterableapi.IterableApi;
import com.renvotix.moneytransfer.CordovaHost;
import com.renvotix.moneytransfer.LoopbackUrls;
import com.renvotix.moneytransfer.ShadowServiceWorkerController;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The Iterable plug-in's actions, sent through the Cordova host's bridge and PluginManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class IterablePluginTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own started activity,
     * bridge and message list.
     */
    private final CordovaHost host = new CordovaHost();
    /**
     * Assertions read state straight from this SDK object after each bridge call.
     */
    private final IterableApi sdk = IterableApi.getInstance();

    @Test
    public void userAndInAppActions() throws Exception {
        // init gives no answer at once, so exec returns null; the isInit answer below is what
        // shows the SDK came up.
        assertNull(host.exec("Iterable", "init", "It1", "[]"));
        host.exec("Iterable", "isInit", "It2", "[]");
        // The answer decodes as S success, 0 no keepCallback, 1 OK status, then payload t for
        // true.
        assertEquals("S01 It2 t", host.await("It2"));
        assertNull(host.exec("Iterable", "setAutoDisplayPaused", "It3", "[false]"));
        // The application starts with in-app display paused (AppStartTest checks this), so false
        // here shows the action reached the manager.
        assertEquals(false, sdk.getInAppManager().isAutoDisplayPaused());
        host.exec("Iterable", "setEmail", "It4", "[\"ada@example.com\"]");
        assertEquals("S01 It4 t", host.await("It4"));
        assertEquals("ada@example.com", sdk.getEmail());
        host.exec("Iterable", "setUserId", "It5", "[\"user-7\"]");
        assertEquals("S01 It5 t", host.await("It5"));
        assertEquals("user-7", sdk.getUserId());
    }

    @Test
    public void pushAsksForTheNotificationPermissionThenRegisters() throws Exception {
        host.exec("Iterable", "isNotificationPermissionGranted", "It1", "[]");
        // Before the grant the status payload carries no text; after it the same query answers
        // "authorized".
        assertEquals("S01 It1 s", host.await("It1"));
        host.exec("Iterable", "registerForPush", "It2", "[]");
        // The permission request appears later, so it is polled for instead of read at once.
        PermissionsRequest request = awaitPermissionRequest();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Granting on the application makes later permission checks pass, and replaying the result
        // to the activity is what lets the pending registration go on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("S01 It2 n1", host.await("It2"));
        // Registration sets the integration name to the app's package; disablePush below clears it
        // to null.
        assertEquals("com.renvotix.moneytransfer", sdk.getPushIntegrationName());
        host.exec("Iterable", "isNotificationPermissionGranted", "It3", "[]");
        assertEquals("S01 It3 sauthorized", host.await("It3"));

        host.exec("Iterable", "disablePush", "It4", "[]");
        assertEquals("S01 It4 t", host.await("It4"));
        assertNull(sdk.getPushIntegrationName());
        // permission already held: registers without asking again
        host.exec("Iterable", "registerForPush", "It5", "[]");
        assertEquals("S01 It5 n1", host.await("It5"));
        assertEquals("com.renvotix.moneytransfer", sdk.getPushIntegrationName());
    }

    @Test
    public void appLinkGoesToTheNotificationCallback() throws Exception {
        // The callback stays registered, so each later link arrives on the same id as an S11
        // message, where the 1 after S means keepCallback.
        host.exec("Iterable", "onNotificationOpen", "It1", "[]");
        // newIntent delivers the link to the activity that is already running, as a tapped app
        // link would.
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example.com/offers?id=7")));
        String message = host.await("It1");
        // The message is passed as the assertion text so a failure shows the whole answer.
        assertTrue(message, message.startsWith("S11 It1 {"));
        // Dropping the "S11 It1 " prefix leaves the JSON payload.
        JSONObject link = new JSONObject(message.substring("S11 It1 ".length()));
        assertEquals("https://links.example.com/offers?id=7", link.getString("uri"));
        // Worked example: the link splits into scheme https, its host, path /offers and query
        // id=7, joined here by spaces for one comparison.
        assertEquals("https links.example.com /offers id=7", link.getString("scheme") + " " + link.getString("host")
                + " " + link.getString("path") + " " + link.getString("query"));
        // a link with no path, such as a mail link
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:ada@example.com")));
        message = host.await("It1");
        assertTrue(message, message.startsWith("S11 It1 {"));
        link = new JSONObject(message.substring("S11 It1 ".length()));
        // A mailto link keeps uri and scheme mailto, but the payload has no path key at all.
        assertEquals("mailto:ada@example.com mailto false", link.getString("uri") + " " + link.getString("scheme") + " " + link.has("path"));
    }

    @Test
    public void eachCustomActionLinkGoesToTheCustomActionCallback() throws Exception {
        // Both links are sent before any await; await removes each message as it matches, so the
        // two answers come back in the order sent.
        host.exec("Iterable", "onCustomActionClick", "It1", "[]");
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("action://redeemOffer")));
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("action://shareOffer")));
        assertEquals("S11 It1 sredeemOffer", host.await("It1"));
        assertEquals("S11 It1 sshareOffer", host.await("It1"));
    }

    @Test
    public void updateSubscriptionsPostsTheUnsubscribedChannels() throws Exception {
        // Hands each recorded request from the server's thread to the test thread.
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, and binding to the loopback address keeps the
        // server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The body is read first so it can both be recorded and decide the status code.
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("api-key") + " " + body);
            // refuses any other channel list
            exchange.sendResponseHeaders(body.contains("[7,9]") ? 200 : 500, 2);
            exchange.getResponseBody().write("{}".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        try {
            // Sends https requests for this host to the local server's port; see LoopbackUrls.
            LoopbackUrls.route("api.galsavan.com", server.getAddress().getPort());
            // setEmail is not awaited; its answer stays in the message list and does not match
            // It2, but the email must be set before the subscription request is built.
            host.exec("Iterable", "setEmail", "It1", "[\"ada@example.com\"]");
            // The first argument does not appear in the posted body; only the list [7, 9] does, as
            // unsubscribedChannelIds.
            host.exec("Iterable", "updateSubscriptions", "It2", "[\"ignored\", [7, 9]]");
            assertEquals("S01 It2 t", host.await("It2"));
            // poll waits up to 10 s for the server thread to record the request, and gives null if
            // none came.
            assertEquals("POST /api/users/updateSubscriptions iterable-api-key "
                    + "{\"email\":\"ada@example.com\",\"unsubscribedChannelIds\":[7,9]}", requests.poll(10, TimeUnit.SECONDS));
            // the server's refusal reaches the caller
            host.exec("Iterable", "updateSubscriptions", "It3", "[\"ignored\", [7]]");
            // F09 decodes as failure, no keepCallback, status 9 (error), with the Volley error
            // class name as text.
            assertEquals("F09 It3 scom.android.volley.ServerError", host.await("It3"));
        } finally {
            // In finally so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, and returns null if no request was made, which
     * makes the caller's first read fail.
     */
    private PermissionsRequest awaitPermissionRequest() throws InterruptedException {
        // registerForPush asks from Cordova's thread pool
        for (int i = 0; i < 250 && shadowOf(host.activity).getLastRequestedPermission() == null; i++) {
            Thread.sleep(20);
        }
        return shadowOf(host.activity).getLastRequestedPermission();
    }
}
