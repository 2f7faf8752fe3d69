package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import kotlin.Unit
import org.koin.core.module.Module

class TelephonyModule(private val context: Context) : (Module) -> Unit {

    /**
     * Registers Context and PackageManager as singletons, both built from the context given here.
     */
    override fun invoke(module: Module) {
        module.single<Context>(definition = ApplicationContextProvider(context))
        module.single<PackageManager>(definition = PackageManagerProvider(context))
    }
}
