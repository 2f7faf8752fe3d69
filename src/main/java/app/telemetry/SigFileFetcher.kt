/*
 * Fetches the remote signature for a sig file through the controller's inMobile and throws
 * InMobileFailedException when that lookup returns null.
 */
package app.telemetry

import com.belnevio.InMobileFailedException
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class SigFileFetcher(private val controller: MMEController, private val sigFile: String) {
    suspend operator fun invoke(scope: CoroutineScope): String =
        controller.inMobile.fetchRemoteSignature(sigFile) ?: throw InMobileFailedException("Could not find a valid sigfile")
}
