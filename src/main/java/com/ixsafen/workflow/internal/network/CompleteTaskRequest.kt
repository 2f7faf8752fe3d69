/*
 * Serializable request body whose "data" array holds one entry per uploaded item.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

//{
//  "data": [
//    {
//      "id": "uploaded_document_id",
//      "type": "passport_face"
//    }
//  ]
//}
@Serializable
internal class CompleteTaskRequest(val data: List<CompletionMetaData>) {
    /**
     * Each entry writes uploadId under the JSON key "id"; type is optional and defaults to null.
     */
    @Serializable
    internal class CompletionMetaData(
        @SerialName("id") val uploadId: String,
        val type: String? = null
    )
}
