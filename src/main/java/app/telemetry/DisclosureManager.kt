package app.telemetry

import android.content.Context
import android.os.Build
import com.belnevio.MMEConstants

/**
 * Handles prerequisite checks required for certain telemetry functions.
 *
 * Checks for the availability of specific device information permissions or conditions required before attempting to perform certain telemetry operations.
 *
 * @property appContext The Android application context.
 * @property disclosureService A [DisclosureHolder] that checks device info disclosures.
 * @property minSdkVersion The minimum SDK version required for the operation.
 * @property names A list of permission names to check.
 * @property types A list of disclosures to check.
 */
class DisclosureManager(
    val appContext: Context,
    val disclosureService: DisclosureHolder,
    val minSdkVersion: Int = 1,
    val names:  Collection<String>? = null,
    val types: Collection<MMEConstants.DISCLOSURES>? = null
) {
    /**
     * The result to emit when an operation is not supported.
     */
    val unsupported = ResultFactory.unsupportedSource()

    /**
     * The cached results for permissions checked so far.
     */
    val resultsByName = mutableMapOf<String, DetectionResult>()

    /**
     * The cached results for disclosures checked so far.
     */
    val disclosuresByType = mutableMapOf<MMEConstants.DISCLOSURES, DetectionResult>()

    /**
     * Detects whether the device supports the requested operation.
     *
     * @return A non-null [DetectionResult] if the operation is not supported.
     */
    fun detect(): DetectionResult? {
        // Below minSdkVersion, the shared unsupported result is returned before any permission or
        // disclosure check runs.
        return if (Build.VERSION.SDK_INT < minSdkVersion) {
            unsupported
        } else {
            // Permissions are checked in collection order; the first missing one ends the check,
            // and its result is cached per name so repeats return the same instance.
            names?.forEach { name ->
                if (!appContext.hasPermission(name)) {
                    return resultsByName.getOrPut(name) { ResultFactory.ofPermission(name) }
                }
            }
            types?.forEach { type ->
                disclosureService.disclosures?.let {
                    if (it[type] == false) {
                        return disclosuresByType.getOrPut(type) {
                            ResultFactory.ofDisclosure(
                                type
                            )
                        }
                    }

                }

            }
            // Null means every check passed, including when names and types are both null.
            null
        }
    }

    /**
     * Detects whether the device supports the requested info or else provides a default value.
     *
     * @param resume A supplier of the default value to return if the operation is not supported.
     * @return The detection result if the operation is supported, otherwise something else.
     */
    fun detectOrElse(resume: () -> Any?): Any? {
        return detect() ?: resume.invoke()
    }
}
