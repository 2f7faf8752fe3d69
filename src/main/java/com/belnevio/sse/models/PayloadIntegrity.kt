/*
 * Gson-mapped integrity record holding a signature, a message authentication code and a type
 * label.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * Only signature must be passed; the other two fields default to "N/A" and "signature".
 */
data class PayloadIntegrity(
    @SerializedName("signature")
    var signature: String,

    @SerializedName("messageAuthenticationCode")
    val messageAuthenticationCode: String = "N/A",

    @SerializedName("type")
    var type: String = "signature"
)
