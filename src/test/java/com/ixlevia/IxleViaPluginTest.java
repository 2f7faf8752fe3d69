/*
 * Checks the IxleVia Cordova plug-in, which the host loads at startup and which starts the SDK by
 * itself, so each test first polls isInit until it reports ready. Expected signatures are
 * recomputed in the test as an HMAC-SHA256 over the URL followed by the JSON body, keyed by the
 * "key" of the "default" entry in the raw config resource and Base64-encoded without line breaks.
 * A session header parsed from one response then comes back on the next request. The second test
 * forces the SDK into a failed state and checks that it refuses headers until initialize starts it
 * again.
 */
package com.ixlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renvotix.moneytransfer.CordovaHost;
import com.renvotix.moneytransfer.R;
import com.renvotix.moneytransfer.ShadowServiceWorkerController;
import com.talradex.IxleVia;

import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IxleVia plug-in's actions through the Cordova host; the plug-in starts the SDK when the host loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class IxleViaPluginTest {
    private static final String URL = "https://api.example.com/transfers";
    private final CordovaHost host = new CordovaHost();

    @Test
    public void signsRequestsOnceReady() throws Exception {
        awaitReady();
        host.exec("IxleViaPlugin", "initialize", "Ix1", "[]");
        // The SDK is already running, so initialize answers with this text instead of starting it
        // again.
        assertEquals("S01 Ix1 sSDK is already initialized.", host.await("Ix1"));

        host.exec("IxleViaPlugin", "getRequestHeaders", "Ix2", "[\"" + URL + "\", {\"amount\":5}]");
        JSONObject headers = headers(host.await("Ix2"), "Ix2");
        // Before any session is parsed only the signature header is returned; here it signs the
        // URL followed by {"amount":5}.
        assertEquals(1, headers.length());
        assertEquals(sign(URL + "{\"amount\":5}"), headers.getString("IxleVia-Signature"));

        host.exec("IxleViaPlugin", "parseResponseHeaders", "Ix3", "[{\"IxleVia-Session\":\"s-1\",\"Date\":\"today\"}]");
        assertEquals("S01 Ix3 sResponse headers parsed successfully", host.await("Ix3"));
        // With a null body the signature covers the URL alone, and the session parsed just above
        // is added as a second header.
        host.exec("IxleViaPlugin", "getRequestHeaders", "Ix4", "[\"" + URL + "\", null]");
        headers = headers(host.await("Ix4"), "Ix4");
        assertEquals(sign(URL) + " s-1", headers.getString("IxleVia-Signature") + " " + headers.getString("IxleVia-Session"));
    }

    @Test
    public void refusesHeadersWhileNotReady() throws Exception {
        awaitReady();
        // a configuration the raw resource lacks leaves the SDK failed
        IxleVia.getSharedInstance().initialize(RuntimeEnvironment.getApplication(),
                (IxleViaPlugin) host.pluginManager.getPlugin("IxleViaPlugin"), R.raw.ixlevia_config, "missing");
        host.exec("IxleViaPlugin", "isInit", "Ix1", "[]");
        assertEquals("S01 Ix1 n0", host.await("Ix1"));
        // No body argument is sent; the refusal comes from the SDK state, not from the arguments.
        host.exec("IxleViaPlugin", "getRequestHeaders", "Ix2", "[\"" + URL + "\"]");
        assertEquals("F09 Ix2 sSDK is not ready", host.await("Ix2"));
        // after the failure, initialize starts the SDK again
        host.exec("IxleViaPlugin", "initialize", "Ix3", "[]");
        assertEquals("S01 Ix3 sSDK Initialization successfully", host.await("Ix3"));
        awaitReady();
    }

    private void awaitReady() throws Exception {
        // Up to 100 polls at 20 ms plus the time each answer takes; each poll reuses the id
        // "Ready", which works because await removes the answer it returns.
        for (int i = 0; i < 100; i++) {
            host.exec("IxleViaPlugin", "isInit", "Ready", "[]");
            if (host.await("Ready").equals("S01 Ready n1")) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("IxleVia did not become ready");
    }

    private static JSONObject headers(String message, String callbackId) throws Exception {
        assertTrue(message, message.startsWith("S01 " + callbackId + " {"));
        // Skips "S01 ", the id and one space: for "Ix2" that is 3 + 5 = 8 characters before the
        // JSON.
        return new JSONObject(message.substring(callbackId.length() + 5));
    }

    private static String sign(String data) throws Exception {
        // The \A delimiter makes the Scanner return the whole resource as one token.
        String config = new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.ixlevia_config))
                .useDelimiter("\\A").next();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(new JSONObject(config).getJSONObject("default").getString("key")
                .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
