/*
 * Decodes a JSON object whose nested text object supplies three required, non-null strings:
 * heading, description and button title.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class RetryTaskConfig(
    @SerialName("text") val textConfig: TextConfig
) {
    /**
     * The JSON key headline fills the property heading; the other two keys match their property
     * names.
     */
    @Serializable
    class TextConfig(
        @SerialName("headline") val heading: String,
        @SerialName("description") val description: String,
        @SerialName("button_title") val buttonTitle: String
    )
}
