package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MME

/**
 * Hands the payload received from the server to [MME.handlePayload].
 */
class PayloadProcessor(private val bytes: ByteArray?, private val mme: MME) {

    /**
     * A null payload throws InvalidParameterException before MME is ever called.
     */
    suspend operator fun invoke() =
        mme.handlePayload(bytes ?: throw InvalidParameterException("The payload from the server is null or empty"))
}
