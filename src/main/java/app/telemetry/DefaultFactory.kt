/*
 * Koin module fragment that registers one shared ApplicationObjectFactory singleton.
 */
package app.telemetry

import org.koin.core.module.Module

val DefaultFactory: Module.() -> Unit = {
    single {
        ApplicationObjectFactory()
    }
}
