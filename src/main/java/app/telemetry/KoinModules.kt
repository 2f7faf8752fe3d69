package app.telemetry

import com.belnevio.MMEConstants

import org.koin.core.Koin
import org.koin.core.module.Module

object KoinModules {
    /**
     * Union of three sets, so a log type enabled by more than one source appears once.
     */
    val enabledLogs: Set<MMEConstants.Logs> = CoreKoin.loggers() + FeatureKoin.logs() + CommonKoin.defaultLogs

    val isEnabled: Boolean = true

    fun modules(): List<Module> = listOf(
        CoreKoin.coreModule(),
        FeatureKoin.featureModule(),
        CommonKoin.module
    )

    /**
     * Checks are concatenated core first, then feature, then common; duplicates are kept.
     */
    fun permissions(koin: Koin): List<CheckProvider> =
            CoreKoin.permissions(koin) + FeatureKoin.permissions(koin) + CommonKoin.resolveRootServices(koin)
}
