/*
 * Reads the device's Bluetooth adapter and reports its name, state, scan mode, enabled and
 * discovering flags, and bonded devices as JSON under the Bluetooth-state log key. The constructor
 * gives the base provider a DisclosureManager whose permission names depend on the OS version.
 * provide() returns a one-element array, or an empty array when no adapter is available. Companion
 * helpers turn the adapter's integer constants into readable labels.
 */
package app.telemetry

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class BluetoothStateProvider(appContext: Context, disclosureService: DisclosureHolder) :
    SingleKeyProvider<JsonArray>(
        DeviceLogKeys.bluetoothState,
        DisclosureManager(
            appContext,
            disclosureService,
            names = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                listOf(
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH
                )
            }
        )
    ) {

    private val context = appContext

    override suspend fun provide(): JsonArray {
        val bluetoothManager = ContextCompat.getSystemService(context, BluetoothManager::class.java)
        // The system service or its adapter can be null, for example on devices without Bluetooth.
        // The safe calls carry that null through, so provide() returns an empty array instead of
        // throwing.
        val bluetoothAdapter = bluetoothManager?.adapter

        val bluetoothAdapterEntry = bluetoothAdapter?.let {
            buildJsonObject {
                put("name", it.name)
                put("state", adapterStateName(it.state))
                put("scan_mode", scanModeName(it.scanMode))
                put("is_enabled", it.isEnabled.toTrueFalse())
                put("is_discovering", it.isDiscovering.toTrueFalse())
                // The bonded-device set is written through its toString(), so the devices appear
                // as a single string rather than a nested JSON array.
                put("paired_devices", it.bondedDevices.toString())
            }
        }

        return if (bluetoothAdapterEntry != null) JsonArray(listOf(bluetoothAdapterEntry)) else JsonArray(emptyList<JsonElement>())
    }

    companion object {
        private fun adapterStateName(state: Int): String =
            when (state) {
                BluetoothAdapter.STATE_CONNECTING -> "CONNECTING"
                BluetoothAdapter.STATE_CONNECTED -> "CONNECTED"
                BluetoothAdapter.STATE_OFF -> "OFF"
                BluetoothAdapter.STATE_ON -> "ON"
                BluetoothAdapter.STATE_TURNING_ON -> "TURNING ON"
                BluetoothAdapter.STATE_DISCONNECTED -> "DISCONNECTED"
                BluetoothAdapter.STATE_DISCONNECTING -> "DISCONNECTING"
                BluetoothAdapter.STATE_TURNING_OFF -> "TURNING OFF"
                else -> "OTHER"
            }

        private fun scanModeName(mode: Int): String =
            when (mode) {
                BluetoothAdapter.SCAN_MODE_NONE -> "NONE"
                BluetoothAdapter.SCAN_MODE_CONNECTABLE -> "CONNECTABLE"
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE -> "CONNECTABLE_DISCOVERABLE"
                else -> "OTHER"
            }
    }
}
