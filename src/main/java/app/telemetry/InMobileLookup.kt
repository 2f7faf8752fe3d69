/*
 * Fetches the ThreatSignatureSync from the InMobile Koin root scope; any lookup failure is logged
 * and rethrown as InMobileFailedException asking for setup first.
 */
package app.telemetry

import com.belnevio.InMobileFailedException

internal object InMobileLookup : Function0<ThreatSignatureSync> {
    override fun invoke(): ThreatSignatureSync =
        runCatching {
            InMobileKoin.koin.scopeRegistry.rootScope
                .get<ThreatSignatureSync>()
        }.getOrElse { error ->
            LogDispatcher.infoFormat(InMobileLookupMessage(), error)

            throw InMobileFailedException("InMobile.setup() needs to be called before using InMobile.")
        }
}
