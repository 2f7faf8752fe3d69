package app.telemetry

import com.belnevio.MMEController

/**
 * Only the device token is supplied; the second argument is always null.
 */
suspend fun MMEController.fetchPendingMessages(deviceToken: String) = getPendingMessagesFromServer(deviceToken, null)
