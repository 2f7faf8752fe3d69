/*
 * Builds a log payload from a custom key/value log and disclosure flags through the MME.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MME
import com.belnevio.MMEConstants
import kotlinx.coroutines.CoroutineScope

class LogPayloadAction(
  private val customLog: Map<String, String>?,
  private val mme: MME,
  private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
) {
  suspend operator fun invoke(scope: CoroutineScope): ByteArray? {
    if(customLog == null) throw InvalidParameterException("CustomLog parameter is null or empty")
    // The custom log is passed as the extras map, with null for the keys and the log name.
    return mme.generateLogPayload(null, customLog, null, disclosures)
  }
}
