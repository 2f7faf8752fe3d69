package app.telemetry

import com.belnevio.MMEConstants

/**
 * Loads ML scoring log for a given event type.
 */
class ScoringLogLoader(
    private val coordinator: SecurityCoordinator,
    private val eventType: MMEConstants.MLEventType
) {
    /**
     * Retrieves scoring log from the security layer.
     */
    suspend fun load() = coordinator.getMlScoringLog(eventType)
}
