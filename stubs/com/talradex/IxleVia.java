// Stand-in for the IxleVia request-signing SDK com.talradex.IxleVia (outside SDK, not served).
// initialize reads the named configuration from the raw JSON resource ({"<name>": {"key": "..."}});
// getRequestHeaders signs the URL and body it is given with that key (HMAC-SHA256, Base64) and passes on the
// session a server handed back in the response headers that parseResponseHeaders was given.
package com.talradex;

import android.app.Application;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class IxleVia {
    public static final String SIGNATURE_HEADER = "IxleVia-Signature";
    public static final String SESSION_HEADER = "IxleVia-Session";

    public interface InitializationCallback {
        void checkCertificates(List<Certificate> certificates, String host) throws IOException;

        void onInitializationSuccess();

        void onInitializationFailure(String message);

        void log(String message);
    }

    private static final IxleVia sharedInstance = new IxleVia();

    private volatile AGState state = AGState.IxleViaStateNotInitialized;
    private byte[] key;
    private String session;

    public static IxleVia getSharedInstance() {
        return sharedInstance;
    }

    public void initialize(Application application, InitializationCallback callback, int configResId, String configName) {
        try (InputStream in = application.getResources().openRawResource(configResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            key = config.getJSONObject(configName).getString("key").getBytes(StandardCharsets.UTF_8);
            session = null;
            state = AGState.IxleViaStateReady;
            callback.log("configuration " + configName + " loaded");
            callback.onInitializationSuccess();
        } catch (Exception e) {
            state = AGState.IxleViaStateFailed;
            callback.onInitializationFailure(String.valueOf(e.getMessage()));
        }
    }

    public AGState getState() {
        return state;
    }

    public Map<String, String> getRequestHeaders(String url, byte[] body) throws GeneralSecurityException {
        if (state != AGState.IxleViaStateReady) {
            throw new IllegalStateException("IxleVia is not ready");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(url.getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            mac.update(body);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(SIGNATURE_HEADER, Base64.encodeToString(mac.doFinal(), Base64.NO_WRAP));
        if (session != null) {
            headers.put(SESSION_HEADER, session);
        }
        return headers;
    }

    public void parseResponseHeaders(Map<String, String> headers) {
        String value = headers.get(SESSION_HEADER);
        if (value != null) {
            session = value;
        }
    }
}
