/*
 * Writes a ProxyInfo's fields into a JSON object builder and can be passed wherever a builder
 * lambda is expected.
 */
package app.telemetry

import android.net.ProxyInfo
import android.os.Build
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class ProxyInfoJsonBuilder(
        private val proxyInfo: android.net.ProxyInfo
) : Function1<JsonObjectBuilder, Unit> {
    override operator fun invoke(builder: JsonObjectBuilder) {
        builder.let { jsonObject ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // isValid exists only from Android R, so on older devices the key is left out.
                jsonObject.put("valid", proxyInfo.isValid)
            }
            jsonObject.put("pacFileUrl", proxyInfo.pacFileUrl?.toString())
            jsonObject.put("host", proxyInfo.host)
            jsonObject.put("port", proxyInfo.port)
            // The exclusion list is written only when present, with null or blank entries removed.
            proxyInfo.exclusionList?.let { urls ->
                jsonObject.putStringList("exclusionList", urls.filterNot { it.isNullOrBlank() })
            }
        }
    }
}
