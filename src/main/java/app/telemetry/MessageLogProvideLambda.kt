/*
 * Suspending callable that calls the provider's provide() and returns its result.
 */
package app.telemetry

internal class MessageLogProvideLambda(
  private val provider: MessageLogJsonProvider,
) {
  suspend operator fun invoke() = provider.provide()
}
