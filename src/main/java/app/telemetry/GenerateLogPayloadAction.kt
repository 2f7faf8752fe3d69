/*
 * Wraps one log payload request, passing the stored keys, extras, log name and disclosure flags to
 * the MME's generateLogPayload.
 */
package app.telemetry

import com.belnevio.MME
import com.belnevio.MMEConstants
import kotlinx.coroutines.CoroutineScope

class GenerateLogPayloadAction(
  private val mme: MME,
  private val keys: List<String>,
  private val extras: Map<String, String>,
  private val logName: String,
  private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>
) {
  /**
   * The scope argument is not used, and the result is returned as is.
   */
  suspend operator fun invoke(scope: CoroutineScope): ByteArray? {
    return mme.generateLogPayload(keys, extras, logName, disclosures)
  }
}
