/*
 * Pairs a check provider with a mutex of its own, one per registration.
 */
package app.telemetry

import kotlinx.coroutines.sync.Mutex

internal data class ProviderRegistration(val provider: CheckProvider) {
    val mutex: Mutex = Mutex()
}
