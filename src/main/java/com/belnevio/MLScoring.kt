package com.belnevio

/**
 * Holds the scoring results as one list, in supplied order.
 */
internal data class MLScoring(
    val results: List<MLScoringResults>
)
