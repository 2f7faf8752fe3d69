package app.telemetry

// Response code and raw body bytes.
internal data class NetworkResponse(
    val code: Int,
    val data: ByteArray
)
