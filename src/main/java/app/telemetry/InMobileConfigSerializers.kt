/*
 * Returns InMobileConfigSerializer as the kotlinx.serialization serializer for InMobileConfig.
 */
package app.telemetry

import com.belnevio.InMobileConfig
import kotlinx.serialization.KSerializer

object InMobileConfigSerializers {
    fun serializer(): KSerializer<InMobileConfig> {
        return InMobileConfigSerializer
    }
}
