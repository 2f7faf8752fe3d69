/*
 * Stores the resumed value in result, then returns the LocationJsonProvider's freshly provided
 * output.
 */
package app.telemetry

internal class StorageFetchContinuation(private val provider: LocationJsonProvider) {

    var result: Any? = null

    suspend fun resume(value: Any?) =
        value.let {
            result = value
            provider.provide()
        }
}
