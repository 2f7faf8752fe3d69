/*
 * Asks MME for a log payload built from the map and tag; a null result throws
 * IllegalArgumentException.
 */
package app.telemetry

import com.belnevio.MME

class PayloadSubmitter (private val mme:MME,
                        private val map:Map<String,String>,
                        private val encrypt: Boolean,
                        private val tag: String
){

    suspend fun submit(): ByteArray{
        return requireNotNull(mme.generateLogPayload(null, map, tag))
    }
}
