/*
 * Times a GET of a tracking image on a background thread and, when a measurement comes back
 * nonzero, stores it on the shared beacon singleton and sends an update. The outer object holds
 * the query suffix and debug flag that the inner task reads, so a task is made through an
 * instance, as in new ImageLatencyProbe(q, d).new LatencyTask().execute(...). doInBackground turns
 * any exception into 0, and onPostExecute on the main thread skips 0.
 */
package com.fenbenor.android.beacon;

import android.os.AsyncTask;

import com.fenbenor.android_sdk.RxBeacon;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the time it takes to load a tracking image and reports it to the beacon.
 */
public final class ImageLatencyProbe {
    public String query;
    public boolean debug;

    public ImageLatencyProbe(String query, boolean debug) {
        this.query = query;
        this.debug = debug;
    }

    public final class LatencyTask extends AsyncTask {
        @Override
        public final void onPostExecute(Object result) {
            Long latency = (Long) result;
            // A 0 result, which doInBackground returns after any exception, is not reported.
            if (latency.longValue() != 0) {
                RxBeacon rxBeacon = RxBeacon.getInstance();
                rxBeacon.imageLatency = latency;
                rxBeacon.send("/update");
            }
        }

        public final long measureLatency() throws IOException {
            // 0 marks no sample yet; two samples are taken and the smaller kept, e.g. 180 ms then
            // 140 ms gives 140.
            long latency = 0;
            // Measure twice and take the minimum
            for (int step = 0; step < 2; step++) {
                // Build the URL with the query and time now
                String urlAddress =
                    "https://img.fenbenor.com/img/image-l.gif?t="
                        + System.currentTimeMillis()
                        + query;
                if (debug) {
                    new StringBuilder("URL: ").append(urlAddress);
                }

                // Build the connection and read the response to measure latency
                URL url = new URL(urlAddress);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setRequestProperty("Referer", "/startup");
                    // The clock starts after setup, so the time covers connecting, the response
                    // code and reading the whole body.
                    long start = System.currentTimeMillis();
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = new BufferedInputStream(connection.getInputStream());
                        byte[] buffer = new byte[1024];
                        // The body is drained so download time counts; a non-200 response is still
                        // timed but not read.
                        while (in.read(buffer) != -1) {
                            // Read while downloading...
                        }
                        in.close();
                    }

                    long took = System.currentTimeMillis() - start;
                    if (latency == 0) {
                        latency = took;
                    } else {
                        latency = Math.min(latency, took);
                    }
                } finally {
                    // Runs even when a request throws, and that exception leaves the loop,
                    // dropping any earlier sample.
                    connection.disconnect();
                }

                // Pauses 1.4 s only between the two requests, not after the last.
                if (step + 1 != 2) {
                    try {
                        Thread.sleep(1400L);
                    } catch (InterruptedException ignored) {
                        // Do nothing
                    }
                }
            }

            return latency;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            Long latency = 0L;
            try {
                latency = measureLatency();
            } catch (Exception e) {
                // A failed measurement stays 0 and is not reported
            }
            return latency;
        }
    }
}
