/*
 * Describes one supported document by issuer, type and its properties.
 */
package com.ixsafen.api.client.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys "issuer" and "type" fill the differently named Kotlin properties.
 */
@Serializable
data class SupportedDocument(
    @SerialName("issuer") val issuerCountry: String,
    @SerialName("type") val docType: String,
    val properties: List<DocumentProperty>
)
