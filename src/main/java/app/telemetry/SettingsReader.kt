package app.telemetry

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class SettingsReader(@NotNull appContext: Context) {

    @NotNull @JvmField val resolver: ContentResolver = appContext.getContentResolver()

    /**
     * Null means the setting is absent. Only "1", "TRUE" and "true" count as true, so "True" or
     * "yes" give false.
     */
    fun getBooleanSetting(settingName: String): Boolean? {
        val valueString = getGlobalString(settingName) ?: return null
        return valueString == "1" || valueString == "TRUE" || valueString == "true"
    }

    /**
     * Null when the setting is missing or not an integer.
     */
    fun getIntSetting(settingName: String): Int? {
        var returnValue: Int? = null
        try {
            returnValue = Settings.Global.getInt(resolver, settingName)
        } catch (e: Settings.SettingNotFoundException) {
            // Setting does not exist, which is acceptable. We will return null from this method.
            // Could leave this empty, since null is the default value of returnValue.
            returnValue = null
        } catch (previousException: Exception) {
            // Any other failure is logged and the value is read again as a string.
            ProviderRegistry.logger.warnFormat("Failed to read setting $settingName as an integer. Will reattempt as String.")
            ProviderRegistry.logger.errorThrowable(previousException)

            // Reading as an int failed. Try again as a string.
            val stringValue = getGlobalString(settingName)
            if (stringValue != null) {
                // A non-numeric string makes parseInt throw out of this method.
                returnValue = Integer.parseInt(stringValue)
            }
        }

        return returnValue
    }

    @Nullable
    fun getGlobalString(settingName: String): String? = Settings.Global.getString(resolver, settingName)

    /**
     * Reads the Secure table, unlike the other readers, which use Global.
     */
    @Nullable
    fun getSecureString(settingName: String): String? = Settings.Secure.getString(resolver, settingName)
}
