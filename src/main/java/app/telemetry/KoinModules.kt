/*
 * Combines the Koin modules, enabled log types and check providers from DiModules,
 * FeatureKoinModules and CommonKoinModules into one list or set each.
 */
package app.telemetry

import com.belnevio.MMEConstants

import org.koin.core.Koin
import org.koin.core.module.Module

object KoinModules {
    /**
     * Set union, so a log type listed by more than one source appears once.
     */
    val enabledLogs: Set<MMEConstants.Logs> = DiModules.logs + FeatureKoinModules.DEFAULT_LOGS + CommonKoinModules.defaultLogs

    val isEnabled: Boolean = true

    fun getModules(): List<Module> = listOf(
        DiModules.getModule(),
        FeatureKoinModules.koinModule(),
        CommonKoinModules.koinModule
    )

    fun permissions(koin: Koin): List<CheckProvider> =
            DiModules.getCheckProviders(koin) + FeatureKoinModules.providers(koin) + CommonKoinModules.getRootServices(koin)
}
