/*
 * Suspending wrapper that passes the event type straight to logEvent.
 */
package app.telemetry

import com.belnevio.MMEConstants

suspend fun ThreatSignatureSync.sendEvent(eventType: MMEConstants.MLEventType) = logEvent(eventType = eventType)
