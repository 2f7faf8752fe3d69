package app.telemetry

import android.net.ProxyInfo
import android.os.Build
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class ProxyInfoJsonBuilder(
        private val proxyInfo: android.net.ProxyInfo
) : Function1<JsonObjectBuilder, Unit> {
    override operator fun invoke(JSONObjectAccess: JsonObjectBuilder) {
        JSONObjectAccess.let { jsonObject ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // ProxyInfo.isValid exists only from API 30, so "valid" is left out below that
                // level.
                jsonObject.put("valid", proxyInfo.isValid)
            }
            // A missing PAC URL is written as JSON null.
            jsonObject.put("pacFileUrl", ProxyPacUrlReader.getPacUrl(proxyInfo)?.toString())
            jsonObject.put("host", ProxyHostReader.getProxyHost(proxyInfo))
            jsonObject.put("port", ProxyPort.getProxyPort(proxyInfo))
            // exclusionList is written only when the list is non-null, with null and blank entries
            // removed.
            ProxyExclusionReader.getExclusionList2(proxyInfo)?.let { urls ->
                JsonListUtils.putStringList(jsonObject, "exclusionList", urls.filterNot { it.isNullOrBlank() })
            }
        }
    }
}
