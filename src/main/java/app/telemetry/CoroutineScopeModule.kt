package app.telemetry

import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module

// Registers the shared CoroutineScope as a root-scope singleton.
val CoroutineScopeModule: Module.() -> Unit = {
  single<CoroutineScope>(definition = CoroutineScopeFactory)
}
