package app.telemetry

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.belnevio.InMobileException
import com.belnevio.InMobileVersion
import com.belnevio.MMEWrapper
import com.belnevio.MMEWrapperConfiguration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.RiskServerStandIn

/** MMEWrapper.start loads the config and stops at the vendor's server-key check, which stays in force. */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so the SDK's graph is rebuilt against the fresh Application that
     * Robolectric gives each test.
     */
    @Before fun reset() = SdkTestSupport.reset()

    /**
     * Turns the callback form of start into a return value: the Triple holds the callback's
     * success flag, result map and error, in that order.
     */
    private fun start(context: android.content.Context?, config: MMEWrapperConfiguration?): Triple<Boolean, Map<String, Any?>?, InMobileException?> {
        val done = CountDownLatch(1)
        var outcome: Triple<Boolean, Map<String, Any?>?, InMobileException?>? = null
        // The latch is the only hand-off between the callback and the test thread, and await gives
        // the later read of outcome a happens-before edge to this write.
        MMEWrapper.start(context, config) { success, result, error -> outcome = Triple(success, result, error); done.countDown() }
        // If the callback never fires, the test fails after 30 seconds instead of hanging, so the
        // !! below is reached only after outcome was set.
        assertTrue(done.await(30, TimeUnit.SECONDS))
        return outcome!!
    }

    @Test fun startWithConfigurationEndsAtTheServerKeyCheck() {
        RiskServerStandIn(0).use { server ->
            val keys = SdkTestSupport.config(server).serverKeys
            val config = MMEWrapperConfiguration.Builder()
                .accountID("moneytransfer")
                .serverKeyData(MMEWrapperConfiguration.ServerKeyData(keys.encryptionPubKey, "RSA", keys.signature, "RSA", keys.signingPubKey, "RSA"))
                .registrationURL(server.url("/register")).logURL(server.url("/log")).build()
            val (success, result, error) = start(context, config)
            assertFalse(success)
            assertEquals(null, result)
            assertEquals("Failed to verify the server keys", error!!.message)
            // No request reached the server, so start failed before any registration or log call.
            assertTrue(server.received.isEmpty())
        }
    }

    @Test fun startWithoutConfigurationReadsTheAppsAssets() {
        // The overload without a callback throws its failure instead of reporting it, which is why
        // it runs inside runBlocking under assertThrows.
        val error = assertThrows(InMobileException::class.java) { runBlocking { MMEWrapper.start(context) } }
        assertEquals("Failed to verify the server keys", error.message)
        // the assets' config was stored by nothing: the check comes first
        assertFalse(InMobileKoin.koin.get<RegistrationManager>().isInitialized())
    }

    @Test fun missingContextOrFieldEndsInTheSdksError() {
        // A null context is reported through the callback's error, while a missing serverKeyData
        // is rejected earlier by build with IllegalArgumentException.
        assertEquals("Context is null during initialize", start(null, null).third!!.message)
        val missing = assertThrows(IllegalArgumentException::class.java) { MMEWrapperConfiguration.Builder().accountID("a").build() }
        assertEquals("serverKeyData must be provided", missing.message)
    }

    @Test fun statusCalls() {
        RiskServerStandIn(0).use { server ->
            val sync = SdkTestSupport.registered(context, server)
            assertTrue(sync.isRegistered(null))
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            // With no capabilities set on the active network, availability starts out false.
            assertFalse(sync.isNetworkAvailable(null))
            val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
            // Attaching a capabilities object with NET_CAPABILITY_INTERNET to the active network
            // is what turns availability true.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
            assertTrue(sync.isNetworkAvailable(null))
            assertEquals("InMobile 2024.2.1", InMobileVersion.inMobileRuntimeVersionName)
            // signature versions: put returns the previous value, get reads the stored one
            assertEquals(null, runBlocking { sync.putSignature("REMOTE_MW_SIG", "7") })
            assertEquals("7", sync.getSignature("REMOTE_MW_SIG", null))
            // An unknown signature name raises an InMobileException instead of returning null.
            assertEquals("Could not find a valid sigfile", assertThrows(InMobileException::class.java) { sync.getSignature("NOPE", null) }.message)
        }
    }
}
