/*
 * Adapts the provider's boot ID read into a suspend function of a CoroutineScope, which it
 * ignores.
 */
package app.telemetry

import kotlinx.coroutines.CoroutineScope

internal class BootIdReadLambda(private val provider: AugmentedDeviceInfoProvider) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(p1: CoroutineScope): String = provider.readBootId()
}
