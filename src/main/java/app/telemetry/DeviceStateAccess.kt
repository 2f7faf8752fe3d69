/*
 * Re-exposes four network-related values from NetworkInfoProvider through getters, so each read
 * fetches the value there.
 */
package app.telemetry

object DeviceStateAccess {
    val networkStatePermission get() = NetworkInfoProvider.NETWORK_STATE_PERMISSION
    val sdkQGate: ApiLevelRange get() = NetworkInfoProvider.sdkQGate
    val wifiAwareRange: ApiLevelRange get() = NetworkInfoProvider.wifiAwareRange
    val permissionWrapper get() = NetworkInfoProvider.permissionWrapper
}
