/*
 * Fetches the SDK root detection state, passing the stored flag unchanged.
 */
package app.telemetry

import com.belnevio.MME
import com.belnevio.RootLog

class RootDetectionAction(
    private val mme: MME,
    private val check: Boolean,
) {
    suspend operator fun invoke(): RootLog = mme.getRootDetectionState(check)
}
