/*
 * Suspend function object that builds a list-request payload from the stored list and version via
 * MME, and throws InvalidParameterException when the list is null.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class ListPayloadGenerator(
    private val list:List<String>?,
    private val mme :MME,
    private val version: String
): suspend (CoroutineScope) -> ByteArray? {
    @Throws(InvalidParameterException::class)
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        // Only null is rejected, so an empty list still reaches generateListRequestPayload.
        return if (list == null)
            throw InvalidParameterException("Request list is null or empty")
        else
            mme.generateListRequestPayload(list, version)
    }
}
