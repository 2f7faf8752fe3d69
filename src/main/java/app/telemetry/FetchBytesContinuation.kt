package app.telemetry

import kotlinx.coroutines.CoroutineScope

// Coroutine block that fetches the bytes for the given lists.
fun fetchBytesBlock(apiClient: ApiClient, lists: List<String>, version: String): suspend CoroutineScope.() -> ByteArray =
    { requireNotNull(apiClient.apiCore.fetchSignatures(lists, version)) }
