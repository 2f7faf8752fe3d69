/*
 * Names the report's elements and wraps them into ElementSchema entries. The private constructor
 * leaves the companion's instance as the only one.
 */
package app.telemetry

/** The elements of the augmented device info report, in report order. */
class SchemaKeys private constructor() {
    val bootId = "boot_id"
    val platform = "platform"
    val android = "android"
    val appInfo = "app_info"
    val appVersion = "app_version"
    val device = "device"
    val network = "network"
    val carrier = "carrier"
    val locationArray = "location"
    val disk = "disk"
    val display = "display"
    val afaToken = "ia_id_2"
    val androidId = "device_id_1"
    val adId = "ia_id_3"

    /**
     * The order of this list is the report order, and a new key takes effect only once it is added
     * here.
     */
    val elements: List<ElementSchema<Any?>> = listOf(
        bootId, platform, android, appInfo, appVersion, device, network, carrier, locationArray, disk, display,
        afaToken, androidId, adId,
    ).map { ElementSchema(it) }

    companion object {
        val instance = SchemaKeys()
    }
}
