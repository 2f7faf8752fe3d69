/*
 * Acts as a suspend function object that starts MMEWrapper with a context from
 * InMobileBridge.requireContext and the given configuration. It returns the map that start
 * produces.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEWrapper
import com.belnevio.MMEWrapperConfiguration
import kotlinx.coroutines.CoroutineScope

class MmeStartAction(
    private val context: Context?,
    private val configuration: MMEWrapperConfiguration?,
) : suspend (CoroutineScope) -> Map<String, Any?> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, Any?> {
        return MMEWrapper.start(
            InMobileBridge.requireContext(context),
            configuration,
        )
    }
}
