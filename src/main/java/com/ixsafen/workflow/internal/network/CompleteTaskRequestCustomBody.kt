package com.ixsafen.workflow.internal.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

//{
//  "data": {}
//}
@Serializable
internal class CompleteTaskRequestCustomBody(
    val data: JsonObject
)
