/*
 * Posts a byte payload as a one-part multipart form to a URL through the NetworkClient's OkHttp
 * client and returns the response body bytes. execute() blocks the calling thread until the
 * response arrives. A non-success status or a null or empty body raises an InMobile exception. Any
 * InMobileException passes through unchanged, and every other throwable is reported and then
 * rethrown as InMobileFailedException.
 */
package app.telemetry

import com.belnevio.InMobileException
import com.belnevio.InMobileFailedException
import com.belnevio.InMobileNetworkException
import com.belnevio.InvalidResponseException
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class MultipartUploadLambda(
    private val client: NetworkClient,
    private val payload: ByteArray,
    private val url: String
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        return try {
            val multipart = MultipartBody.Builder().apply {
                addPart(client.multipartHeaders, payload.toRequestBody("application/octet-stream".toMediaTypeOrNull()))
            }.setType(MultipartBody.FORM).build()

            val request = Request.Builder().url(url).post(multipart).build()
            client.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw InMobileNetworkException("Invalid response from the server: Code ${response.code}: ${response.body?.string()}")
                }

                val body = response.body?.bytes()
                if (body == null || body.isEmpty()) {
                    throw InvalidResponseException("Invalid response from the server, response body is null or empty")
                }

                body
            }
        } catch (t: Throwable) {
            // Exceptions thrown inside use also land in this catch, so this check keeps
            // InMobileException subtypes from being reported and wrapped a second time.
            if (t is InMobileException) {
                throw t
            }

            ErrorReporter.reportError(t)
            throw InMobileFailedException("Failed to communicate with the server: ${t.javaClass}: ${t.message}")
        }
    }
}
