/*
 * Holds the changes from previousVersion to currentVersion, with additions and deletions grouped
 * by kind of entry.
 */
package com.belnevio.sse.models

import com.belnevio.MalwareCategory

internal data class DeltaResponse(
    val previousVersion: String,
    val currentVersion: String,
    val type: String?,
    val groupDeltas: GroupDeltas,
) {
    internal data class GroupDeltas(
        val applications: DeltaApplications? = null,

        val apps: DeltaApps? = null,

        val dexApps: DeltaApps? = null
    )

    internal data class DeltaApplications(
        val additions: List<MalwareCategory> = listOf(),
        val deletions: List<MalwareCategory> = listOf(),
    )

    /**
     * Unlike DeltaApplications, both maps default to null rather than empty, so readers must
     * null-check them before iterating.
     */
    internal data class DeltaApps(
        val additions: Map<String, List<String>>? = null,
        val deletions: Map<String, List<String>>? = null
    )
}
