/*
 * Fetches the owner's root log through apiCore, passing the refresh flag through; the result may
 * be null.
 */
package app.telemetry

import com.belnevio.RootLog

class RootLogCollector(
    private val owner: ThreatSignatureSync,
    private val refresh: Boolean
) {
    suspend operator fun invoke(): RootLog? {
        return owner.apiCore.fetchRootLog(refresh)
    }
}
