/*
 * Wraps a list of MLScoringResults entries.
 */
package com.belnevio

data class MLScoring(
    val results: List<MLScoringResults>
)
