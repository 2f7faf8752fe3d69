/*
 * Exposes the InMobileServerKeys serializer object through an instance property typed as
 * KSerializer.
 */
package app.telemetry

import com.belnevio.InMobileServerKeys
import kotlinx.serialization.KSerializer

class ServerKeysSerializerProvider {
	val serializer: KSerializer<InMobileServerKeys> get() = InMobileServerKeysSerializer
}
