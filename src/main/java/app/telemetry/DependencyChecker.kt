/*
 * Fails fast when OkHttp is absent at runtime by logging the error and throwing
 * InMobileFailedException.
 */
package app.telemetry

import android.util.Log
import com.belnevio.InMobileFailedException
import okhttp3.OkHttpClient

object DependencyChecker {
    const val TAG = "CheckDependencies"

    fun check() {
        // Referencing the companion loads OkHttpClient, which raises NoClassDefFoundError if the
        // library is missing.
        try {
            // Checking OkHttp
            OkHttpClient.Companion
        } catch (e: NoClassDefFoundError) {
            val msg = "Missing dependency: com.squareup.okhttp3:okhttp"
            Log.e(TAG, msg, e)
            throw InMobileFailedException(msg)
        }
    }
}
