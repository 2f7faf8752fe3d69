/*
 * Decodes the required show_intro JSON flag; being a data class, instances compare by value.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SelfieTaskConfig(
    @SerialName("show_intro")
    val showIntro: Boolean
)
