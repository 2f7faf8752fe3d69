/*
 * Starts the Cordova host once and checks the app's startup: the manifest's Application has
 * started the Iterable SDK with the key from string resources and paused in-app auto display, the
 * web view has loaded the start page, and both onload plug-ins are registered. The last lines
 * print a one-line summary of what came up to the test log.
 */
package com.renvotix.moneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsavan.IterableApplication;
import com.galsavan.iterableapi.IterableApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app comes up in its host: the manifest's Application, the launcher, its page and the onload plug-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class AppStartTest {
    @Test
    public void appStartsInItsHost() {
        CordovaHost host = new CordovaHost();
        // The cast fails the test if the manifest names any other Application class.
        IterableApplication app = (IterableApplication) RuntimeEnvironment.getApplication();
        // IterableApplication.onCreate: the SDK got the manifest key, in-app display is paused
        assertTrue(app.isInit);
        assertEquals(app.getString(R.string.ITERABLE_ANDROID_API_KEY), IterableApi.getInstance().getApiKey());
        assertTrue(IterableApi.getInstance().getInAppManager().isAutoDisplayPaused());
        assertEquals("https://localhost/index.html", host.webView.getLastLoadedUrl());
        // Builds the summary from the class names of the two plug-ins the host registered.
        String plugins = host.pluginManager.getPlugin("Iterable").getClass().getName() + ", "
                + host.pluginManager.getPlugin("IxleViaPlugin").getClass().getName();
        System.out.println("App started: application " + app.getClass().getName() + ", launcher "
                + host.activity.getClass().getName() + " showing " + host.webView.getLastLoadedUrl() + ", plug-ins " + plugins);
    }
}
