/*
 * Decodes one task from JSON; missing config or input keys become empty objects, and only input
 * may also be null.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal class CurrentApplicantTask(
    val id: String,
    @SerialName("task_def_id")
    val taskDefId: String,
    @SerialName("config")
    val configuration: JsonObject = JsonObject(emptyMap()),
    @SerialName("input")
    val taskInput: JsonObject? = JsonObject(emptyMap())
)
