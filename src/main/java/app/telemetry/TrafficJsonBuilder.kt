/*
 * Adds the connection type and the device-wide sent and received byte totals, as strings, to a
 * JSON object builder.
 */
package app.telemetry

import android.net.TrafficStats
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

class TrafficJsonBuilder(private val network: NetworkStateProvider) : Function1<JsonObjectBuilder, Unit> {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.put("connection_type", network.connectionType())
        // A device without support yields -1 here.
        builder.put("bytes_sent", TrafficStats.getTotalTxBytes().toString())
        builder.put("bytes_received", TrafficStats.getTotalRxBytes().toString())
    }
}
