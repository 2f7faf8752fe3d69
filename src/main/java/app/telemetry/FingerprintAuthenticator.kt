/*
 * Wraps Android biometric checks: whether biometrics are available, a guarded launch of the
 * prompt, a capped log of authentication results, and a stored list of enrolled fingerprint ids
 * used to detect changes to the enrolled set. The result log and the last seen id list are both
 * kept in greyBox as strings, under the two companion keys. Within this class, only addResult
 * writes the result log. fingerprintState reads that log and, below API 28 with USE_FINGERPRINT
 * granted, compares the stored id list with the current one and refreshes it. storeDeviceAccess
 * only writes the id list when none is stored yet.
 */
package app.telemetry

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.belnevio.InMobileFailedException
import com.belnevio.MMEUtilities
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

class FingerprintAuthenticator(
    private val appContext: Context,
    private val greyBox: GreyColorBox,
    internal val scope: CoroutineScope
) : FingerprintGate {

    private val biometricManager = BiometricManager.from(appContext)

    /**
     * Guards the load, append and save in addResult, so two concurrent callers cannot read the
     * same list and lose one of their entries.
     */
    private val mutex = Mutex()

    /** One callback thread for every prompt this authenticator shows. */
    private val callbackExecutor = Executors.newSingleThreadExecutor()

    /**
     * Below API 28 this returns the encoded text of the enrolled fingerprint ids. It returns an
     * empty string on API 28 and up, when there is no hardware or no FingerprintManager, or when
     * any reflective call fails.
     */
    @RequiresApi(23)
    @RequiresPermission(Manifest.permission.USE_FINGERPRINT)
    private fun getDeviceAccessStatus(): String {
        return if (Build.VERSION.SDK_INT < 28) {
            // enrolled fingerprint ids are read via reflection
            runCatching {
                ContextCompat.getSystemService(appContext, FingerprintManager::class.java)?.let { manager ->
                    if (manager.isHardwareDetected) {
                        // Reflection finds getEnrolledFingerprints, takes getFingerId from the
                        // first item's class, and applies it to every item, keeping only Int
                        // results. For ids 1 and 3 the text is [1, 3]. An empty or non-list result
                        // gives the text null, which is still encoded.
                        val getFingerId = manager::class.java.getMethod("getEnrolledFingerprints")
                        (
                            (getFingerId.invoke(manager) as? List<*>)
                                ?.let { list -> list.firstOrNull()?.let { item -> item::class.java.getMethod("getFingerId") } ?.let { method ->
                                    list.mapNotNull { item -> method.invoke(item) as? Int } } }
                                .toString()
                        ).encodeBase64String()
                    } else ""
                } ?: ""
            }.getOrDefault("")
        } else ""
    }

    //region biometric result

    private fun saveResults(data: List<BiometricResult>) {
        greyBox.putString(
            key = FP_RESULT_KEY, value = encodeList(Json,
                BiometricResult.serializer(),
                data
            )
        )
    }

    private fun loadResults() = greyBox.getString(key = FP_RESULT_KEY)
        ?.let { src -> decodeList(Json, BiometricResult.serializer(), src) } ?: emptyList()

    internal suspend fun addResult(type: String) {
        mutex.withLock {
            val data = loadResults()
            // Once MAX_RESULTS entries exist, new results are dropped rather than replacing older
            // ones, so the log keeps the first 20.
            if (data.size < MAX_RESULTS) {
                val date = MMEUtilities.getFormattedDateTime(System.currentTimeMillis())
                saveResults(data + BiometricResult(type, date))
            }
        }
    }

    //endregion

    override val fingerprintState: AuthEventInfo
        /**
         * Each read below API 28 has a side effect: a differing id list is written back, so a
         * change is reported once and the next read returns false. On API 28 and up, or without
         * the permission, fingerprintSetChanged is null.
         */
        @SuppressLint("MissingPermission")
        get() = AuthEventInfo(
            recordedResults = loadResults(),
            fingerprintSetChanged = if (Build.VERSION.SDK_INT < 28 && appContext.hasPermission(
                    permission = Manifest.permission.USE_FINGERPRINT
                )
            ) {
                // If nothing is stored yet, previous is null and any current value, even an empty
                // string, counts as changed. Calling storeDeviceAccess first stores a baseline, so
                // that first read is not reported as a change.
                val previous = greyBox.getString(key = FINGERPRINT_LIST_KEY)
                val current = getDeviceAccessStatus()
                val changed = current != previous
                if (changed) greyBox.putString(
                    key = FINGERPRINT_LIST_KEY,
                    value = current
                )
                changed
            } else null
        )

    @SuppressLint("MissingPermission")
    override fun storeDeviceAccess() {
        // Only stores a baseline. An existing stored list is kept, and an empty status is never
        // written.
        if (greyBox.getString(key = FINGERPRINT_LIST_KEY) == null &&
            appContext.hasPermission(permission = Manifest.permission.USE_FINGERPRINT)
        ) getDeviceAccessStatus().takeIf { it.isNotEmpty() }?.let { status ->
            greyBox.putString(key = FINGERPRINT_LIST_KEY, value = status)
        }
    }

    /**
     * True only when strong or weak biometrics can be used right now. Every other code, including
     * none enrolled, gives false.
     */
    override fun isAvailable(): Boolean =
        biometricManager.canAuthenticate(
            BIOMETRIC_STRONG or
                    BIOMETRIC_WEAK
        ) == BIOMETRIC_SUCCESS

    /**
     * Shows the biometric prompt on the main thread.
     * @throws InMobileFailedException if biometric hardware is not available
     * @throws InMobileFailedException if the lock screen is not enabled
     * @throws InMobileFailedException if no supported biometrics are enrolled
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun authenticate(
        activity: FragmentActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        callback: BiometricPrompt.AuthenticationCallback
    ) {

        // Callbacks run on the shared single-thread executor, off the main thread.
        val prompt = BiometricPrompt(
            activity,
            callbackExecutor,
            BiometricCallbackWrapper(
                authenticator = this,
                delegate = callback
            )
        )

        // The checks run in a fixed order: hardware, then lock screen, then enrolment. A device
        // with no hardware and no secure lock screen therefore reports the hardware error. Any
        // other non-success code passes all three checks, and the prompt is still shown.
        BiometricManager.from(appContext).canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK).let { result ->
            when (result) {
                BIOMETRIC_ERROR_NO_HARDWARE, BIOMETRIC_ERROR_HW_UNAVAILABLE -> throw InMobileFailedException(
                    "Biometric hardware is not available"
                )
            }

            val km =
                appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
                    ?: throw InMobileFailedException("Lock screen is not enabled")
            if (!km.isKeyguardSecure) throw InMobileFailedException("Lock screen is not enabled")

            if (result == BIOMETRIC_ERROR_NONE_ENROLLED) throw InMobileFailedException("There is no enrolled supported biometrics on the device")

            // The prompt is shown from the main thread, while this method returns immediately.
            scope.launch(Dispatchers.Main) {
                prompt.authenticate(promptInfo)
            }
        }
    }

    private companion object {
        private const val FP_RESULT_KEY = "a_fpResult"
        private const val FINGERPRINT_LIST_KEY = "a_fingerprintList"
        private const val MAX_RESULTS = 20
    }
}
