package app.telemetry

import kotlin.coroutines.CoroutineContext

// Coroutine context key for [BreadcrumbContext].
class ProviderKey private constructor() : CoroutineContext.Key<BreadcrumbContext>
