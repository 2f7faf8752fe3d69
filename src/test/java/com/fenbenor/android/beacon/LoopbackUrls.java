package com.fenbenor.android.beacon;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test URL handler: https URLs of a routed host go, by plain http, to a loopback port; any other https URL
 * fails, so the fixed hosts the beacon names are never reached. The JVM takes one factory: routes live in
 * system properties ("loopback.<host>" = port), which a factory set by another test class reads the same way.
 */
final class LoopbackUrls {
    private LoopbackUrls() {
    }

    static void route(String host, int port) {
        System.setProperty("loopback." + host, String.valueOf(port));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String loopbackPort = System.getProperty("loopback." + url.getHost());
                    if (loopbackPort == null) {
                        throw new IOException("tests reach no outside host: " + url);
                    }
                    return new URL("http", "127.0.0.1", Integer.parseInt(loopbackPort), url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // set earlier (by this or another test class): it reads the same properties
        }
    }
}
