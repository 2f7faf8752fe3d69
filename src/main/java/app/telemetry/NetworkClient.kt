package app.telemetry

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.OkHttpClient

/**
 * Posts SDK payloads to the server as multipart form data.
 */
class NetworkClient {
    val client: OkHttpClient = HttpClientConfigurer.configure(OkHttpClient.Builder()).build()

    /** Headers of the one form part that carries the payload. */
    val multipartHeaders: Headers = Headers.headersOf("Content-Disposition", "form-data; name=\"payload\"; filename=\"payload\"")

    /** Returns the server's reply body; see [MultipartUploadLambda] for the errors. */
    suspend fun uploadPayload(url: String, payload: ByteArray): ByteArray =
        withContext(Dispatchers.IO) { MultipartUploadLambda(this@NetworkClient, payload, url)(this) }

    /** True when the device has a network that reaches the internet. */
    fun isAvailable(): Boolean {
        val connectivity = InMobileKoin.koin.get<Context>().getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
