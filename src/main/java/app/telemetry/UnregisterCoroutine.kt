/*
 * Unregisters the controller from the given server URL, passing it the context returned by
 * InMobileBridge.requireContext.
 */
package app.telemetry

import android.content.Context
import com.belnevio.MMEController
import kotlinx.coroutines.CoroutineScope

class UnregisterCoroutine(private val controller: MMEController, private val context: Context, private val serverUrl: String) {
	suspend operator fun invoke(scope: CoroutineScope): Map<String, Any>? {
		val context = InMobileBridge.requireContext(context)
		controller.unregister(context, serverUrl)

		// Whenever unregister returns normally, the caller gets an empty, non-null map.
		return emptyMap()
	}
}
