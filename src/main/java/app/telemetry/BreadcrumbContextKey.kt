package app.telemetry

import kotlin.coroutines.CoroutineContext

// Coroutine context key for [BreadcrumbContext].
class BreadcrumbContextKey private constructor() : CoroutineContext.Key<BreadcrumbContext>
