/*
 * Registers seven classes as singletons in whatever Koin module this object is invoked with.
 */
package app.telemetry

import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

internal object AppKoinModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // singleOf creates each class through its constructor, resolving the constructor's
        // arguments from the same Koin graph, and reuses that one instance.
        module.singleOf(::LocationJsonProvider)
        module.singleOf(::LocationFetcher)
        module.singleOf(::LocationDataProvider)
        module.singleOf(::AugmentedDeviceInfoProvider)
        module.singleOf(::CellInfoCollector)
        module.singleOf(::NetworkInfoProvider)
        module.singleOf(::WifiScanProvider)
    }
}
