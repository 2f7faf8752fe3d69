/*
 * Pairs a type string with an MLScoring payload.
 */
package com.belnevio

data class MLScoringLog(
    val type: String,
    val data: MLScoring
)
