/*
 * DetectionResult wrapping an InMobileException; its string form is the exception's.
 */
package app.telemetry

import com.belnevio.InMobileException

class MmeErrorResult(
    val exception: InMobileException,
) : DetectionResult {

    override fun toString(): String {
        return exception.toString()
    }
}
