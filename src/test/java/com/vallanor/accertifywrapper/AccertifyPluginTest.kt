/*
 * Runs the Accertify Cordova plug-in in a started host. Location actions are driven by replaying
 * permission results to the activity, and the SDK actions talk to a RiskServerStandIn. Before each
 * test the SDK state is reset and a new host is built, so no registration carries over between
 * tests; the server is closed after each test.
 */
package com.vallanor.accertifywrapper

import android.Manifest
import android.content.pm.PackageManager
import app.telemetry.SdkTestSupport
import com.renvotix.moneytransfer.CordovaHost
import com.renvotix.moneytransfer.ShadowServiceWorkerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.RiskServerStandIn

/** The Accertify plug-in's actions through the Cordova host, the SDK ones against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowServiceWorkerController::class])
class AccertifyPluginTest {
    private val server = RiskServerStandIn(0)
    private lateinit var host: CordovaHost

    @Before fun start() {
        // Reset runs before the host is built, so the plug-ins the host loads start from cleared
        // SDK state.
        SdkTestSupport.reset()
        host = CordovaHost()
    }

    @After fun stop() = server.close()

    @Test fun locationPermission() {
        host.exec("Accertify", "isLocationPermissionGranted", "Ac1", "[]")
        assertEquals("S01 Ac1 f", host.await("Ac1"))
        host.exec("Accertify", "requestLocationPermission", "Ac2", "[]")
        // The request is read without waiting, so it must already be made when exec returns.
        val request = shadowOf(host.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Fine location granted and coarse denied still answers t.
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals("S01 Ac2 t", host.await("Ac2"))
        // approximate location alone is granted location too (an activity asks one set at a time)
        val next = CordovaHost()
        next.exec("Accertify", "requestLocationPermission", "Ac4", "[]")
        val coarse = shadowOf(next.activity).lastRequestedPermission
        // Here only the replayed result grants anything: fine is denied and coarse granted, and
        // the answer is still t.
        next.activity.onRequestPermissionsResult(coarse.requestCode, coarse.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertEquals("S01 Ac4 t", next.await("Ac4"))
        // The first host's query sees the fine-location grant made on the application earlier.
        host.exec("Accertify", "isLocationPermissionGranted", "Ac3", "[]")
        assertEquals("S01 Ac3 t", host.await("Ac3"))
    }

    @Test fun startAndSendDeviceDataReachTheSdk() {
        // the app's own config carries no vendor-signed keys, so start ends at the key check
        host.exec("Accertify", "start", "Ac1", "[]")
        assertEquals("F09 Ac1 sFailed to verify the server keys", host.await("Ac1"))
        // After this registration sendDeviceData reaches the server instead of stopping at the key
        // check.
        SdkTestSupport.registered(RuntimeEnvironment.getApplication(), server)
        host.exec("Accertify", "sendDeviceData", "Ac2", "[]")
        val answer = host.await("Ac2")
        // The answer's text must equal the transaction_id of the one aggregate_log the server
        // received; single() fails on none or on more than one.
        assertEquals("S01 Ac2 s" + server.objectsOfType("aggregate_log").single().get("transaction_id").asString, answer)
    }
}
