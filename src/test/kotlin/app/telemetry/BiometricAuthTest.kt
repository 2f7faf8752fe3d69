/*
 * Exercises biometric authentication through the SDK's callback, blocking and suspend entry points
 * against Robolectric's biometric prompt shadow and a RiskServerStandIn. Before each test the SDK
 * is reset, biometrics are marked available, the keyguard is marked secure, and the server's
 * log_config lists device_access_logs. The drive helper waits for a prompt, resolves it through
 * ShadowBiometricPrompt, then idles the main looper until a condition holds. Results are checked
 * both in the caller's callback and in the aggregate_log the server receives.
 */
package app.telemetry

import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.belnevio.BiometricAuthException
import com.belnevio.InMobileException
import com.belnevio.MME
import com.belnevio.MMEConstants
import com.belnevio.MMEController
import com.google.gson.JsonParser
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import standin.RiskServerStandIn

/** Biometric prompts through the SDK's entry points: outcomes reach the caller and the DEVICE_ACCESS log. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BiometricAuthTest {
    private val server = RiskServerStandIn(0)
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Each outcome is recorded as text in arrival order; the ERROR_LOCKOUT code 7 is recorded as
     * "error 7".
     */
    private val seen = mutableListOf<String>()
    private val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) { seen += "ok" }
        override fun onAuthenticationFailed() { seen += "failed" }
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) { seen += "error $errorCode" }
    }
    /**
     * The builder requires a negative button text when device credentials are not allowed.
     */
    private val info = BiometricPrompt.PromptInfo.Builder().setTitle("Pay").setNegativeButtonText("Cancel").build()

    @Before fun start() {
        SdkTestSupport.reset()
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        // Lists device_access_logs in the log configuration, so the aggregate_log the server
        // receives can carry those entries.
        server.signatureLists["log_config"] = JsonParser.parseString("""{"type":"log_config","version":"1","entry":["device_access_logs"]}""").asJsonObject
    }

    @After fun stop() = server.close()

    /**
     * Idles the main looper each pass so posted prompt callbacks run; after 10 s it returns
     * without failing, and the next assertion shows the miss.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    /** Waits for the prompt to show, runs [step] on it and waits until [done] holds. */
    private fun drive(step: () -> Unit, done: () -> Boolean) {
        // The prompt appears after the authenticate call returns, so it is waited for before the
        // step acts on it.
        await { ShadowBiometricPrompt.getCurrentPrompt() != null }
        step()
        await(done)
    }

    @Test fun outcomesReachTheCallerAndTheDeviceAccessLog() {
        val sync = SdkTestSupport.registered(activity.application, server)
        // The count of results recorded for the device-access log, used as the sign that each step
        // has been handled.
        val recorded = { InMobileKoin.koin.get<FingerprintGate>().fingerprintState.recordedResults.size }
        // The call returns once the prompt is started; outcomes come later through the callback.
        runBlocking { MMEController.getInstance().authenticate(activity, info, callback) }
        // No new authenticate call comes between these two steps: the failed attempt leaves the
        // prompt open, and the success resolves it.
        drive({ ShadowBiometricPrompt.failCurrentSessionOnce() }) { recorded() == 1 }
        drive({ ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }) { recorded() == 2 }
        sync.authenticateBiometricBlocking(activity, info, null, callback)
        // ERROR_LOCKOUT reaches the callback as "error 7" and the log as BIOMETRIC_ERROR_LOCKOUT.
        drive({ ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts") }) { recorded() == 3 }
        assertEquals(listOf("failed", "ok", "error 7"), seen)

        // Worked mapping, in order: failed becomes AUTHENTICATION_FAILED, ok becomes SUCCESS and
        // lockout becomes BIOMETRIC_ERROR_LOCKOUT.
        runBlocking { sync.logEvent(listOf(MMEConstants.Logs.DEVICE_ACCESS)) }
        val log = server.objectsOfType("aggregate_log").single().getAsJsonObject("data").getAsJsonArray("device_access_logs")
        assertEquals(listOf("AUTHENTICATION_FAILED", "SUCCESS", "BIOMETRIC_ERROR_LOCKOUT"), log.map { it.asJsonObject.get("fp_status").asString })
    }

    @Test fun suspendFormReturnsTheResultOrThrowsTheError() {
        SdkTestSupport.registered(activity.application, server)
        val mme = InMobileKoin.koin.get<MME>()
        // The suspend form waits for the outcome, so it runs on the IO pool while the test thread
        // drives the prompt.
        val success = GlobalScope.async(Dispatchers.IO) { mme.authenticate(activity, info) }
        drive({ ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }) { success.isCompleted }
        assertNotNull(runBlocking { success.await() })
        val error = GlobalScope.async(Dispatchers.IO) { mme.authenticate(activity, info) }
        drive({ ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled") }) { error.isCompleted }
        // await rethrows the error the suspend call ended with.
        val thrown = assertThrows(BiometricAuthException::class.java) { runBlocking { error.await() } }
        assertEquals(BiometricPrompt.ERROR_USER_CANCELED, thrown.biometricErrorCode)
    }

    @Test fun withoutTheEntitlementsThePromptIsRefused() {
        // Only GDIS stays, so the entitlements named in the expected message are missing.
        server.entitlements.clear()
        server.entitlements.add("GDIS")
        SdkTestSupport.registered(activity.application, server)
        // The refusal comes before any prompt is shown, so nothing is driven.
        val error = assertThrows(InMobileException::class.java) { runBlocking { MMEController.getInstance().authenticate(activity, info, callback) } }
        assertEquals("InMobile or InAuthenticate entitlement missing", error.message)
    }
}
