/*
 * Holds a message's crypto header as JSON fields mapped by Gson; SerializedName keeps keys like
 * body-md that no Kotlin identifier can spell.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * Only wrappedSymEnckey is nullable; the other optional fields default to N/A or to algorithm and
 * encoding names.
 */
data class HeaderDataCrypto(
    @SerializedName("peerEncPubkey") val peerEncPubkey: Array<String>,
    @SerializedName("signingPubkey") val signingPubkey: String,
    @SerializedName("wrappedSymEnckey") val wrappedSymEnckey: String?=null,
    @SerializedName("iv") val iv: String,
    @SerializedName("body-md") val bodyMd: String,
    @SerializedName("antiTamper-md") val antiTamperMd: String = "N/A",
    @SerializedName("antiTamperMode") val antiTamperMode: String = "N/A",
    @SerializedName("asym") val asym: String = "RSAES-OAEP",
    @SerializedName("sym") val sym: String = "AES-256-GCM",
    @SerializedName("encode") val encode: String = "BASE64",
    @SerializedName("wrappedSymIntegKey") val wrappedSymIntegKey: String = "N/A"
)
