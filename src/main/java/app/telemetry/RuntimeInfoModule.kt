/*
 * Koin module that registers one shared RuntimeInfo, built by constructor injection.
 */
package app.telemetry

import com.belnevio.sse.models.RuntimeInfo
import org.koin.core.module.dsl.new
import org.koin.dsl.module

val RuntimeInfoModule = module {
    single<RuntimeInfo> { new(::RuntimeInfo) }
}
