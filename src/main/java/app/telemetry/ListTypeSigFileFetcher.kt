/*
 * Fetches one remote signature file through mme.inMobile for the list type given as key. It throws
 * InvalidParameterException on a null key and InMobileFailedException when no signature comes
 * back.
 */
package app.telemetry

import com.belnevio.InMobileFailedException
import com.belnevio.InvalidParameterException
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class ListTypeSigFileFetcher(
    private val key: String?,
    private val mme: MME,
) {

    suspend operator fun invoke(scope: CoroutineScope): String {
        if (key == null) {
            throw InvalidParameterException("ListType parameter is null or empty")
        }
        val inMobile = mme.inMobile
        val result = inMobile.fetchRemoteSignature(key)
        if (result == null) {
            throw InMobileFailedException("Could not find a valid sigfile")
        } else {
            return result
        }
    }
}
