/*
 * Pairs a header's anti-replay and crypto parts, which Gson maps from the keys "antiReplay" and
 * "crypto".
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class HeaderData(
    @SerializedName("antiReplay")
    val headerDataAntiReplay: HeaderDataAntiReplay,
    @SerializedName("crypto")
    val headerDataCrypto: HeaderDataCrypto
)
