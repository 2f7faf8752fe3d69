/*
 * Suspend callable that forwards the stored params and name to mme.generateLogPayload with a null
 * first argument; scope goes unused.
 */
package app.telemetry

import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

private class PayloadFetchLambda(private val mme: MME, private val params: Map<String, String>, private val name: String) {
    suspend operator fun invoke(scope: CoroutineScope) = mme.generateLogPayload(null, params, name)
}
