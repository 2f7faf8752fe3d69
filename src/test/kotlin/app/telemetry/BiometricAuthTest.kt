package app.telemetry

import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BiometricAuthTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val seen = mutableListOf<String>()
    private val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) { seen += "ok" }
        override fun onAuthenticationFailed() { seen += "failed" }
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) { seen += "error $errorCode" }
    }
    private val info = BiometricPrompt.PromptInfo.Builder().setTitle("t").setNegativeButtonText("no").build()

    /** Runs [step], then waits until the caller's callback saw [count] outcomes. */
    private fun drive(count: Int, step: () -> Unit) {
        ShadowLooper.idleMainLooper()
        step()
        val end = System.currentTimeMillis() + 5000
        while (seen.size < count && System.currentTimeMillis() < end) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun outcomesReachCallerAndAreRecorded() {
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val auth = FingerprintAuthenticator(activity.applicationContext, GreyColorBox(SecurePrefs(activity)), CoroutineScope(SupervisorJob() + Dispatchers.Unconfined))
        auth.authenticate(activity, info, callback)
        drive(1) { ShadowBiometricPrompt.failCurrentSessionOnce() }
        drive(2) { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        auth.authenticate(activity, info, callback)
        drive(3) { ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "locked out") }
        assertEquals(listOf("failed", "ok", "error 7"), seen)
        assertEquals(listOf("AUTHENTICATION_FAILED", "SUCCESS", "BIOMETRIC_ERROR_LOCKOUT"), auth.fingerprintState.recordedResults.map { it.result })
    }
}
