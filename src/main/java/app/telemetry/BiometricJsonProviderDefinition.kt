/*
 * Koin module fragment that registers one shared BiometricJsonProvider, built from the resolved
 * Context and FingerprintGate.
 */
package app.telemetry

import android.content.Context
import org.koin.core.module.Module

// Mark: koin service declarations

val BiometricJsonProviderDefinition: Module.() -> Unit = {
    single {
        BiometricJsonProvider(
            get<Context>(),
            get<FingerprintGate>(),
        )
    }
}
