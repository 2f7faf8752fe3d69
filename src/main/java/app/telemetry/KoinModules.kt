package app.telemetry

import com.belnevio.MMEConstants

import org.koin.core.Koin
import org.koin.core.module.Module

object KoinModules {
    /**
     * Union of three sets, so a log type enabled by more than one source appears once.
     */
    val enabledLogs: Set<MMEConstants.Logs> = DiModules.logs + KoinModules3.DEFAULT_LOGS + KoinModules2.defaultLogs

    val isEnabled: Boolean = true

    fun getModules(): List<Module> = listOf(
        DiModules.getModule(),
        KoinModules3.koinModule(),
        KoinModules2.koinModule
    )

    /**
     * Checks are concatenated core first, then feature, then common; duplicates are kept.
     */
    fun permissions(koin: Koin): List<CheckProvider> =
            DiModules.getCheckProviders(koin) + KoinModules3.providers(koin) + KoinModules2.getRootServices(koin)
}
