package com.ixsafen.api.client.data

import kotlinx.serialization.Serializable

/**
 * A property of a supported document, sent as a plain string.
 */
@Serializable
@JvmInline
value class DocumentProperty(val value: String)
