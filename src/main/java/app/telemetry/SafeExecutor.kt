/*
 * Runs a block and turns any Exception into null; missing-package errors are never logged, others
 * only when silent is false.
 */
package app.telemetry

import android.content.pm.PackageManager

object SafeExecutor {
    fun <T> runSafely(silent: Boolean = false, func: () -> T): T? = try {
        func()
    } catch (ignored: PackageManager.NameNotFoundException) {
        null
    } catch (cause: Exception) {
        if (!silent) cause.logException()
        null
    }
}
