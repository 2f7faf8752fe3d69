/*
 * Each call of invoke looks up a PhishingDetector in the root scope of the Koin instance held by
 * InMobileKoin. It passes on the optional qualifier and parameter definition supplied at
 * construction.
 */
package app.telemetry

import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class PhishingDetectorLookup(
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<PhishingDetector>(0), Function0<PhishingDetector> {

    override fun invoke(): PhishingDetector {
        val koin = InMobileKoin.koin
        return koin.scopeRegistry.rootScope.get(
            PhishingDetector::class, qualifier, parameters
        )
    }
}
