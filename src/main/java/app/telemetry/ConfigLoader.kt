/*
 * Builds an InMobileConfig from the app's packaged files, choosing the source by what the asset
 * root contains. If inmobile.properties is present, load hands off to loadFromProperties. That
 * method reads URLs and account fields, then parses a second asset, named in the properties, as
 * server-key JSON. Otherwise a JSON asset or a raw resource is parsed whole by the supplied
 * JsonConverter. Any failure on either path reaches callers of load as InvalidConfigException.
 */
package app.telemetry

import android.content.Context
import android.net.Uri

import com.belnevio.InMobileConfig
import com.belnevio.InMobileServerKeys
import com.belnevio.InvalidConfigException

import java.io.InputStream
import java.util.Properties

/**
 * Loader for the InMobile config.
 * Reads `inmobile.properties` or `inmobile_config.json` from the assets,
 * or falls back to the `raw/inmobile_config` resource.
 */
object ConfigLoader {
    internal fun loadFromProperties(context: Context, serializer: JsonConverter): InMobileConfig {
        val prop = Properties()
        context.assets.open("inmobile.properties").use { prop.load(it) }
        // Every double quote is stripped, so registerUrl="abc" yields abc; an absent key stays
        // null.
        val registerUrl = prop.getProperty("registerUrl")?.replace("\"", "")
        val logUrl = prop.getProperty("logUrl")?.replace("\"", "")
        val accountGuid = prop.getProperty("accountGuid")?.replace("\"", "")
        val applicationId = prop.getProperty("applicationId")?.replace("\"", "")

        // required parameters
        require(!registerUrl.isNullOrBlank()) { "registerUrl is null or empty" }
        // applicationId is not validated and is passed on as read.
        require(!logUrl.isNullOrBlank()) { "logUrl is null or empty" }
        require(!accountGuid.isNullOrBlank()) { "accountGuid is null or empty" }

        // Access the serverKeyMessage
        val serverKeyString = prop.getProperty("serverKeysMessage")?.replace("\"", "")
        // This value is an asset file name, not the keys themselves.
        require(!serverKeyString.isNullOrBlank()) { "serverKeysMessage is null or empty" }

        // read in the server keys
        val serverKeysMessage = context.assets.open(serverKeyString).use { it.readBytes() }
            .takeIf { it.isNotEmpty() }
            ?: throw Exception("Failed to load serverKeysMessage")
        // An empty file has already thrown, so only non-empty bytes are decoded as UTF-8 and
        // parsed.
        val serverKeys = serverKeysMessage.toString(Charsets.UTF_8).let { serializer.fromJson<InMobileServerKeys>(it, InMobileServerKeys::class.java) }

        return InMobileConfig(
            accountGuid,
            serverKeys,
            applicationId,
            registerURL = registerUrl,
            logURL = logUrl
        )
    }

    fun load(context: Context, serializer: JsonConverter): InMobileConfig {
        try {
            // A null listing counts as no assets, which routes to the raw resource.
            val assetDirectory = context.assets.list("") ?: emptyArray<String>()

            return when {
                "inmobile.properties" in assetDirectory -> loadFromProperties(context, serializer)
                else -> {
                    val stream: InputStream? = if ("inmobile_config.json" in assetDirectory) {
                        context.assets.open("inmobile_config.json")
                    } else {
                        // Used only when neither asset exists.
                        val uri = Uri.parse("android.resource://${context.packageName}/raw/inmobile_config")
                        context.contentResolver.openInputStream(uri)
                    }
                    val stringBuilder = StringBuilder()
                    // Lines are joined without separators; a null stream leaves the text empty.
                    stream?.bufferedReader()?.forEachLine { stringBuilder.append(it) }
                    val text = stringBuilder.toString()
                    serializer.fromJson<InMobileConfig>(text, InMobileConfig::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Require failures are rewrapped here too, carrying only the original message.
            throw InvalidConfigException("Error loading InMobile config: ${e.message}")
        }
    }
}
