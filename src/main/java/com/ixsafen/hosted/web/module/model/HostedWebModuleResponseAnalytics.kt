/*
 * Serializable analytics payload naming an event and its type as plain strings.
 */
package com.ixsafen.hosted.web.module.model

import kotlinx.serialization.Serializable

@Serializable
internal data class HostedWebModuleResponseAnalytics(
    val eventName: String,
    val eventType: String,
)
