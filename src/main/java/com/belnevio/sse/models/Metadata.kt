package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * Describes the app, the device and the log collection of a request.
 */
data class Metadata(
    @SerializedName("appID") val appID: String?,
    @SerializedName("protectionStatus") val protectionStatus: Int,
    @SerializedName("emulatorScore") val emulatorScore: Int,
    @SerializedName("emulatorReasons") val emulatorReasons: String?,
    @SerializedName("sdkVersion") val sdkVersion: String,
    @SerializedName("contextPackage") val contextPackage: String?,
    @SerializedName("identity") val identity: Array<NameValuePair>,
    @SerializedName("deviceInfo") val deviceInfo: Array<NameValuePair>,
    @SerializedName("transactionId") val transactionId: String?,
    @SerializedName("disabledLogs") val disabledLogs: DisabledLogs?,
    @SerializedName("serverLogs") val serverLogs: List<String>?,
    @SerializedName("apiStats") val apiStats: List<NameValuePair>?,
)
