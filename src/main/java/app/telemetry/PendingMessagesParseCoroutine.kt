/*
 * Sends a pending-message request for uniqueId to serverUrl, parses the reply into a map and turns
 * its messages entry into InAuthenticateMessage objects.
 */
package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.InvalidResponseException
import com.belnevio.MMEController

suspend fun MMEController.parsePendingMessages(uniqueId: String?, serverUrl: String): List<InAuthenticateMessage> {
    val request = inAuthenticate.sendPendingMessage(uniqueId)
    val reply = network.uploadPayload(serverUrl, request)
    val map = payloads.parsePayload(reply)

    if (!map.containsKey("messages")) throw InvalidResponseException("Failed to handle pending messages payload")

    // The entry is turned back into text with toString and then read by the serializer using the
    // list type token.
    return payloads.apiCore.serializer.fromJson(
        map["messages"].toString(),
        InAuthenticateMessageListType().type
    )
}
