/*
 * Builds an InMobileConfig from the "inmobile.properties" asset. It reads the required account,
 * register URL and log URL keys and an optional application id and update interval. It then loads,
 * as raw bytes, the server-keys asset named by serverKeysMessage. Any exception inside load() is
 * rewrapped as InvalidConfigException carrying the original exception's text. The companion
 * helpers strip quote characters and treat blank values as absent.
 */
package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import com.belnevio.InMobileConfig
import com.belnevio.InvalidConfigException
import com.belnevio.InvalidParameterException
import java.util.Properties

class InMobilePropertiesLoader(
    private val context: Context,
    private val configFactory: ConfigFactory
 ) {

    suspend fun load(): InMobileConfig {

        try {
            //Load properties from assets
            val properties = Properties()
            context.assets.open("inmobile.properties").use { properties.load(it) }
            val serverKeysMessageFile = properties.getProperty("serverKeysMessage")
                ?.filter { it != '"' }
            // Quotes are removed before the blank check, so a value made only of quote characters
            // counts as missing.
            if (serverKeysMessageFile.isNullOrBlank())
                throw InvalidParameterException(
                    "serverKeysMessage is null or empty"
                )
            val accountGUID = getRequiredProperty("inmobile.properties", properties, "accountGuid")
            val registerUrl = getRequiredProperty("inmobile.properties", properties, "registerUrl")
            val logUrl = getRequiredProperty("inmobile.properties", properties, "logUrl")
            val applicationId = getOptionalProperty(properties, "applicationId")
            val serverKeysMessageBytes = context.assets.open(serverKeysMessageFile).use { it.readBytes() }
            // A non-numeric interval makes toInt throw NumberFormatException. That exception is
            // logged and yields null, so the config still loads without an interval.
            val automaticUpdateInterval = try {
                getOptionalProperty(properties, "automaticUpdateInterval")?.toInt()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            } catch (e: Exception) {
                e.logException()
                null
            }
            return configFactory.createConfig(
                accountGUID, serverKeysMessageBytes, applicationId, null, registerUrl, logUrl, automaticUpdateInterval
            )
        } catch (e: Exception) {
            // This also catches the InvalidParameterException thrown for a missing key, so callers
            // see an InvalidConfigException rather than the parameter error.
            throw InvalidConfigException("Failed to load inmobile properties, $e")
        }
    }

    companion object {
        /**
         * Quotes are filtered first, then whitespace is trimmed, then a blank result becomes null.
         * For example, ` "abc" ` becomes ` abc ` and then "abc".
         */
        private fun getOptionalProperty(properties: Properties, key: String): String? =
            properties.getProperty(key)
                ?.filter { it != '"' }
                ?.trim()
                ?.let { if (it.isNotBlank()) it else null }

        private fun getRequiredProperty(source: String, properties: Properties, key: String): String =
            getOptionalProperty(properties, key)
                ?: throw InvalidParameterException("\"$key\" property missing from $source")
    }
}
