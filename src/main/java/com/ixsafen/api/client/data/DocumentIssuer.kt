/*
 * Holds a document issuer's display name and alpha2 code; kotlinx.serialization maps the JSON key
 * "display" to displayName.
 */
package com.ixsafen.api.client.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DocumentIssuer(
    @SerialName("display") val displayName: String,
    @SerialName("alpha2") val alpha2: String
)
