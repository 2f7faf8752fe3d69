/*
 * Fetches pending messages from serverUrl, passing null as the second argument.
 */
package app.telemetry

import com.belnevio.MMEController

suspend fun MMEController.fetchPendingMessages(serverUrl: String) = getPendingMessagesFromServer(serverUrl, null)
