package app.telemetry

import com.belnevio.InMobileConfig

/**
 * Persists the SDK config and the registration flags in the grey box: [registered] once the
 * server accepted the device, [synced] once its instruction set was received.
 */
class ConfigStorage(private val greyBox: GreyColorBox) {
    fun getConfig(): InMobileConfig? = greyBox.getSerializable(CONFIG_KEY, InMobileConfig.serializer())

    fun setConfig(config: InMobileConfig) {
        greyBox.putSerializable(CONFIG_KEY, config, InMobileConfig.serializer())
    }

    var registered: Boolean
        get() = greyBox.getBoolean(REGISTERED_KEY)
        set(value) = if (value) greyBox.putBoolean(REGISTERED_KEY, true) else greyBox.remove(REGISTERED_KEY)

    var synced: Boolean
        get() = greyBox.getBoolean(SYNCED_KEY)
        set(value) = if (value) greyBox.putBoolean(SYNCED_KEY, true) else greyBox.remove(SYNCED_KEY)

    private companion object {
        const val CONFIG_KEY = "b_config"
        // The keys ConfigMigrator carries the pre-10.8 registered state over to.
        const val REGISTERED_KEY = "b_registeredState"
        const val SYNCED_KEY = "b_instructionSetReceived"
    }
}
