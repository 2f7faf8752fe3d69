/*
 * Implements MMENetworking's three upload styles over one NetworkClient: a Future on a shared
 * executor, a callback form and a suspend form. Each one hands the work to a different
 * InMobileBridge helper with its own distinct code. Only the Future path needs the executor, and
 * it reaches the bridge through upload.
 */
package app.telemetry

import com.belnevio.InMobileCallback
import com.belnevio.MMENetworking
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

class NetworkPayloadSender(
    internal val network: NetworkClient
) : MMENetworking {
    /**
     * Lazy, so the shared executor is fetched only on the first Future-based send.
     */
    private val executor: ExecutorService by lazy { ExecutorProvider.instance }


    override fun sendPayloadMultipart(data: ByteArray, serverUrl: String): Future<ByteArray> {
        // The blocking upload runs on an executor thread, and the Future's get() returns its bytes
        // or rethrows its failure wrapped in an ExecutionException.
        return executor.submit<ByteArray> {
            upload(serverUrl, data)
        }
    }

    override fun sendPayloadMultipart(
        data: ByteArray,
        serverUrl: String,
        callback: InMobileCallback<ByteArray?>
    ) {
        InMobileBridge.runWithCallback(4001,
            callback,
            block = ByteFetchLambda(this, serverUrl, data))
    }

    override suspend fun sendPayloadMultipartSuspendable(
        data: ByteArray,
        serverUrl: String
    ): ByteArray? {
        return InMobileBridge.runTracked(4003, SuspendBytesSender(this, serverUrl,data))
    }

    private fun upload(serverUrl: String, data: ByteArray): ByteArray {
        val requestId = 4002
        return InMobileBridge.runBlockingOn<ByteArray>(
            code = requestId,
            block = ByteUploadCoroutine(this, serverUrl, data)

        )
    }
}
