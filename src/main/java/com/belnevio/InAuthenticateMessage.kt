package com.belnevio

import com.google.gson.annotations.SerializedName

/**
 * A message the server holds for this device, as listed in a `customer_messages` reply.
 */
data class InAuthenticateMessage(
    @SerializedName("confirmation_id") val confirmationID: String,
    @SerializedName("priority") val priority: String? = null,
    @SerializedName("event_id") val eventId: String? = null,
    @SerializedName("text") val text: String? = null,
)
