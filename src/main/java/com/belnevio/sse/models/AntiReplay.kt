/*
 * Pairs a required message id with a Long timestamp; neither has a default.
 */
package com.belnevio.sse.models

data class AntiReplay(
    val messageId: String,
    val messageTs: Long
)
