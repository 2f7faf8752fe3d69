/*
 * Answers five identifier requests from the settings provider, the device identifier, the install
 * id store and the stored config.
 */
package app.telemetry

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Serves the device identifiers of [IdentifierKeys] (all but the anomaly id, which
 * [AppUidProvider] builds from these).
 */
class DeviceIdProvider(
    private val context: Context,
    private val deviceIdentifier: DeviceIdentifier,
    private val installIdStore: InstallIdStore,
    private val configStorage: ConfigStorage,
) : CheckProvider {
    override val checks: List<DataIdentifier<*>> = listOf(
        IdentifierKeys.ANDROID_ID,
        IdentifierKeys.SECURE_ANDROID_ID,
        IdentifierKeys.AFA_TOKEN,
        IdentifierKeys.ADVERTISING_ID,
        IdentifierKeys.RESILIENT_ID,
    )

    /**
     * Ids outside checks give null.
     */
    override suspend fun fetch(id: DataIdentifier<*>): Any? = when (id) {
        IdentifierKeys.ANDROID_ID -> androidId()
        // Hashes the same Android ID, so a null ID stays null.
        IdentifierKeys.SECURE_ANDROID_ID -> androidId()?.sha256Hex()
        IdentifierKeys.AFA_TOKEN -> deviceIdentifier.deviceId()
        // Null until a config has been stored.
        IdentifierKeys.ADVERTISING_ID -> configStorage.getConfig()?.advertisingID
        IdentifierKeys.RESILIENT_ID -> installIdStore.getInstallId()
        else -> null
    }

    /**
     * Each call reads the setting again; nothing is cached.
     */
    @SuppressLint("HardwareIds")
    private fun androidId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
