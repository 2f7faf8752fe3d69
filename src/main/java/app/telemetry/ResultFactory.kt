/*
 * Wraps messages, errors, permissions, values and disclosures into DetectionResult variants, so
 * callers build each result through this one object.
 */
package app.telemetry

import com.belnevio.InMobileException
import com.belnevio.MMEConstants

object ResultFactory {

    fun ofMessage(message: String): DetectionResult = LogMessage(message)

    /**
     * An InMobileException keeps its own result type; any other throwable becomes a log message
     * such as "IllegalStateException: bad state".
     */
    fun ofError(e: Throwable): DetectionResult =
        if (e is InMobileException) MmeErrorResult(e)
        else LogMessage("${e::class.simpleName}: ${e.message}")

    fun ofPermission(permission: String): DetectionResult = DeniedPermission(permission)

    fun ofValue(value: Any?): DetectionResult = CollectedValue(value)

    fun notApplicable(): DetectionResult = NotApplicable

    fun ofDisclosure(disclosure: MMEConstants.DISCLOSURES): DetectionResult = MissingDisclosure(disclosure)

    fun unsupportedSource(): DetectionResult = UnsupportedSource
}
