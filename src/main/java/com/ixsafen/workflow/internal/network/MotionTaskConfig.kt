/*
 * Carries a task's audio-recording flag, read and written under the serialized key record_audio.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MotionTaskConfig(
    @SerialName("record_audio")
    val audioEnabled: Boolean
)
