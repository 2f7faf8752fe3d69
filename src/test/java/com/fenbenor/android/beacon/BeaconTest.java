/*
 * Tests the beacon's background tasks against a local HTTP server that answers every path. The
 * root path returns currentIp as text, or a 500 when it is null, and paths under /img/ reply after
 * a 20 ms pause. LoopbackUrls routes the beacon's two external hosts to that server. AsyncTask
 * work runs inline, so a test starts a task, idles the main looper so the task can finish, and
 * then takes the recorded request URIs from a queue in arrival order. RxBeacon's static fields are
 * reset before each test because statics outlive the instance.
 */
package com.fenbenor.android.beacon;

import com.renvotix.moneytransfer.LoopbackUrls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.fenbenor.android_sdk.RxBeacon;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    private static final String SAVED = "rxbeacon_img";
    /**
     * Filled on the server's thread and drained by next in arrival order.
     */
    private final BlockingQueue<Uri> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile because the server thread reads it while a test may change it.
     */
    private volatile String currentIp = "203.0.113.7";
    private HttpServer server;
    private RxBeacon beacon;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(Uri.parse(exchange.getRequestURI().toString()));
            String path = exchange.getRequestURI().getPath();
            // Only the root path gets a real body; every other path gets a 16-byte body.
            byte[] body = path.equals("/") && currentIp != null ? currentIp.getBytes(StandardCharsets.UTF_8) : new byte[16];
            if (path.startsWith("/img/")) {
                try {
                    // The pause sets a lower bound on the measured image latency, checked in the
                    // first test.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
            }
            // A null currentIp makes the IP lookup fail with 500, which the last case of the
            // second test relies on.
            exchange.sendResponseHeaders(path.equals("/") && currentIp == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        LoopbackUrls.route("api64.ipify.org", port);
        LoopbackUrls.route("img.fenbenor.com", port);

        // With the executor replaced by Runnable::run, each task's background work runs
        // synchronously inside execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxBeacon.disabled = false;
        RxBeacon.externalIp = null;
        RxBeacon.pageId = null;
        context = RuntimeEnvironment.getApplication();
        beacon = new RxBeacon(context, "http://127.0.0.1:" + port, "client1", "app1", "origin1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Uri next(String path) throws InterruptedException {
        // Waits up to five seconds, so a request that never arrives fails with its path in the
        // message instead of blocking the run.
        Uri request = requests.poll(5, TimeUnit.SECONDS);
        assertNotNull("no request to " + path, request);
        assertEquals(path, request.getPath());
        return request;
    }

    private void save(String value) {
        // commit writes synchronously, so a task started next sees the value at once.
        context.getSharedPreferences("rxbeacon", Context.MODE_PRIVATE).edit().putString(SAVED, value).commit();
    }

    @Test
    public void firstIpCheckSavesIpAndReportsImageLatency() throws Exception {
        new IpCheckTask(beacon).execute(new Void[0]);
        // Idling runs the work the task posted to the main thread; the requests then expected are
        // the IP lookup followed by two image loads.
        shadowOf(Looper.getMainLooper()).idle();

        next("/");
        // The saved entry has the form ip=<address>&t=<timestamp>.
        assertTrue(RxBeacon.getSavedValue(beacon, SAVED).startsWith("ip=203.0.113.7&t="));
        for (int i = 0; i < 2; i++) {
            Uri image = next("/img/image-l.gif");
            assertEquals("client1", image.getQueryParameter("c"));
            assertEquals(RxBeacon.pageId, image.getQueryParameter("p"));
            assertEquals("app1", image.getQueryParameter("a"));
            assertEquals("origin1", image.getQueryParameter("o"));
        }
        // The page id, sent as p on each image request, has six characters.
        assertEquals(6, RxBeacon.pageId.length());
        // A second idle is needed before the update request carrying the measured latency is sent.
        shadowOf(Looper.getMainLooper()).idle();
        Uri update = next("/update");
        // At least 20 ms, because the server delays every image reply by that much.
        assertTrue(beacon.imageLatency >= 20);
        assertEquals(beacon.imageLatency.toString(), update.getQueryParameter("il"));
    }

    @Test
    public void ipCheckFiresOnlyForNewIpOrOldEntry() {
        long now = System.currentTimeMillis();
        save("ip=203.0.113.7&t=" + now);
        // The same IP saved just now: no check fires, and the saved entry is left unchanged.
        assertEquals(false, new IpCheckTask(beacon).doInBackground(new Void[0]));
        assertEquals("ip=203.0.113.7&t=" + now, RxBeacon.getSavedValue(beacon, SAVED));

        save("ip=198.51.100.1&t=" + now);
        // A different saved IP makes the check fire.
        assertEquals(true, new IpCheckTask(beacon).doInBackground(new Void[0]));

        save("ip=203.0.113.7&t=" + (now - TimeUnit.DAYS.toMillis(1)));
        // The same IP saved a day earlier also makes the check fire.
        assertEquals(true, new IpCheckTask(beacon).doInBackground(new Void[0]));

        save("ip=198.51.100.1&t=" + now);
        currentIp = null;
        // With the lookup answering 500, nothing fires even though the saved IP differs.
        assertEquals(false, new IpCheckTask(beacon).doInBackground(new Void[0]));
    }

    @Test
    public void failedImageLoadReportsNothing() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // image load cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        LoopbackUrls.route("img.fenbenor.com", closedPort);

        new ImageLatencyProbe("", false).new LatencyTask().execute(new Void[0]);
        shadowOf(Looper.getMainLooper()).idle();

        // A failed load leaves imageLatency null, and no update request follows.
        assertNull(beacon.imageLatency);
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void deviceInfoIsCollectedAndReportedUnlessDisabled() throws Exception {
        new DeviceInfoTask(beacon).execute(new Void[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Build.MODEL, next("/device").getQueryParameter("model"));

        // With disabled set, the device info is still collected locally, but no request is sent.
        RxBeacon.disabled = true;
        beacon.deviceInfo.clear();
        new DeviceInfoTask(beacon).execute(new Void[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Build.MODEL, beacon.deviceInfo.get("model"));
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
