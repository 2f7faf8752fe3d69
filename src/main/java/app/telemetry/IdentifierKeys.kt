package app.telemetry

import kotlin.reflect.typeOf

/**
 * The device identifiers sent with registration, logs and metadata. Each may be null.
 */
object IdentifierKeys {
    /** Settings.Secure.ANDROID_ID as is: the GDIS device id ("device_id_1"). */
    val ANDROID_ID = id("android_id")

    /** The SHA-256 of ANDROID_ID ("androidID"). */
    val SECURE_ANDROID_ID = id("secure_android_id")

    /** The SDK's own id of this device, kept in the black box ("ia_id_2", the afa token object). */
    val AFA_TOKEN = id("afa_token")

    /** The advertising id the host configured ("ia_id_3"). */
    val ADVERTISING_ID = id("advertising_id")

    /** Built from the advertising id, ANDROID_ID and the app's uid ("anomaly_id_1"). */
    val ANOMALY_ID = id("anomaly_id")

    /** The installation id ("resilientID"). */
    val RESILIENT_ID = id("resilient_id")

    private fun id(name: String) = DataIdentifier<String?>(name, typeOf<String?>())
}
