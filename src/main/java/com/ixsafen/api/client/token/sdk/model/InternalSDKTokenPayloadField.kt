/*
 * Carries a token payload's applicant id and client UUID for kotlinx and Java serialization.
 */
package com.ixsafen.api.client.token.sdk.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Encoded keys come from SerialName, so applicantId reads and writes as "app".
 */
@Serializable
data class InternalSDKTokenPayloadField(
    @SerialName("app") val applicantId: String,
    @SerialName("client_uuid") val clientUuid: String
) : java.io.Serializable
