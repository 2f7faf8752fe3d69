package com.adyen.threeds2.internal.result

/**
 * A field of a challenge message, by the key it has in the JSON.
 */
enum class MessageField(val identifier: String) {
    ISSUER_IMAGE("issuerImage"),
    ISSUER_IMAGE_MEDIUM("medium"),
    ISSUER_IMAGE_HIGH("high"),
    ISSUER_IMAGE_EXTRA_HIGH("extraHigh"),
    MESSAGE_EXTENSION_NAME("name"),
    MESSAGE_EXTENSION_ID("id"),
    MESSAGE_EXTENSION_CRITICALITY_INDICATOR("criticalityIndicator"),
    MESSAGE_EXTENSION_DATA("data"),
    MESSAGE_EXTENSION_VERSION("version"),
    NONE("")
}
