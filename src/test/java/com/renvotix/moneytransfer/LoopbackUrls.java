package com.renvotix.moneytransfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test URL handling: https URLs of a routed host go to a loopback server (plain http), any other https URL
 * fails, so no test reaches an outside host. The JVM takes one URL handler factory: routes live in system
 * properties ("loopback.<host>" = port) so that every Robolectric sandbox shares them.
 */
public final class LoopbackUrls {
    private LoopbackUrls() { }

    public static void route(String host, int port) {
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
            // installed by an earlier test (this or another sandbox): it reads the same properties
        }
    }
}
