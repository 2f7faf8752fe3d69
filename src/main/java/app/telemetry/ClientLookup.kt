package app.telemetry

import com.belnevio.MMEConstants

/**
 * Looks up [ClientLogType] enum values by client name or MME log type.
 */
object ClientLookup {
    /**
     * Returns the [ClientLogType] matching the given client name, or null if not found.
     *
     * @param clientName the client name to search for.
     */
    fun findByClientName(clientName: String): ClientLogType? =
        ClientLogType.values().find { it.clientName == clientName }

    /**
     * Returns the [ClientLogType] matching the given MME log type, or null if not found.
     *
     * @param logType the MME log type to search for.
     */
    fun findByLogType(logType: MMEConstants.Logs): ClientLogType? =
        ClientLogType.values().find { it.logType == logType }
}
