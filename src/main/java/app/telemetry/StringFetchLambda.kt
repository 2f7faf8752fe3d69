package app.telemetry

import com.belnevio.InMobileFailedException
import com.belnevio.MME

/** Suspend lambda that fetches a string value from InMobile for the given key. */
class StringFetchLambda(
    private val mme: MME,
    private val key: String
) {
    /**
     * Every call fetches anew for the same key; no value is kept between calls.
     */
    suspend operator fun invoke(): String =
        mme.inMobile.fetchRemoteSignature(key) ?: throw InMobileFailedException("Could not find a valid sigfile")
}
