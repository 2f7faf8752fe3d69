package app.telemetry

import kotlinx.coroutines.CoroutineScope

// Coroutine block that fetches the bytes for the given keys.
fun fetchBytesBlock(apiCore: ApiClient, keys: List<String>, key: String): suspend CoroutineScope.() -> ByteArray =
    { requireNotNull(apiCore.apiCore.fetchSignatures(keys, key)) }
