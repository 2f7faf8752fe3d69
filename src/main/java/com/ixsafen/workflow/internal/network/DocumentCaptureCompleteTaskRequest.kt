/*
 * Serializes a body whose medias list holds entries that each carry one uuid string.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.Serializable

@Serializable
internal class DocumentCaptureCompleteTaskRequest(
    val medias: List<MediaData>
) {
    @Serializable
    class MediaData(
        val uuid: String
    )
}
