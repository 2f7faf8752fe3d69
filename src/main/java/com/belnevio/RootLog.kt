package com.belnevio

/**
 * Result of the root check: the status, why it was reached, and the versions of the SDK and of
 * the root signature list that were used.
 */
data class RootLog(
    val rootStatus: String,
    val rootReasonCode: String,
    val sdkVersion: String,
    val rootVersion: String?,
    val sigFileVersion: String?,
    val rootList: List<String>?,
)
