package app.telemetry

import kotlin.coroutines.CoroutineContext

/** Coroutine context key for the [EvalCache]. */
class ContextKey private constructor() : CoroutineContext.Key<EvalCache>
