package com.belnevio

import java.util.concurrent.Future

/**
 * Posts an SDK payload to a server URL and hands back the raw reply, for hosts that move the
 * payloads of [MME] themselves.
 */
interface MMENetworking {
    fun sendPayloadMultipart(data: ByteArray, serverUrl: String): Future<ByteArray>

    fun sendPayloadMultipart(data: ByteArray, serverUrl: String, callback: InMobileCallback<ByteArray?>)

    suspend fun sendPayloadMultipartSuspendable(data: ByteArray, serverUrl: String): ByteArray?
}
