/*
 * Wraps initializers: suspending ones in MutexLazy, plain ones in SafeLazy.
 */
package app.telemetry

internal fun <T> createFlow(initializer: suspend () -> T) = MutexLazy(initializer = initializer)

internal fun <T> createLazy(initializer: () -> T) = SafeLazy(initializer)
