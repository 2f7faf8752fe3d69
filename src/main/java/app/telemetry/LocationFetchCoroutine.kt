package app.telemetry

import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LocationFetchCoroutine(
	private val manager: LocationManager,
	private val providerName: String,
	private val fetcher: LocationFetcher
) : suspend (CoroutineScope) -> Location {
	override suspend fun invoke(scope: CoroutineScope): Location = suspendCancellableCoroutine { continuation ->
		val provider = providerName

		val cancellation = CancellationSignal()

		// getCurrentLocation can throw at once, for example on missing permission or an unknown
		// provider, so that failure resumes the continuation.
		runCatching {
			with(fetcher.appContext) {
				manager.getCurrentLocation(
					provider,
					cancellation,
					mainExecutor
				) { location ->
					continuation.resume(location)
				}
			}
		}.onFailure {
			continuation.resumeWithException(it)
		}
		// Cancelling the coroutine cancels the pending location request.
		continuation.invokeOnCancellation { cancellation.cancel() }
	}
}
