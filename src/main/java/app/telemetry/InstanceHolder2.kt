package app.telemetry

/**
 * Marker object typed to DeviceInfoProvider4. It declares no members of its own.
 */
object InstanceHolder2 : TypedMarker<DeviceInfoProvider4>
