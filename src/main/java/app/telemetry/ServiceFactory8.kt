package app.telemetry

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ServiceFactory8 : Function2<Scope, ParametersHolder, MalwareScanner> {
    override fun invoke(scope: Scope, params: ParametersHolder): MalwareScanner {
        // Each get throws if scope has no definition for that type, and each cast fails on an
        // unexpected instance.
        val context = scope.get<Any>(Context::class, null, null) as Context
        val resolver = scope.get<Any>(DatumResolver::class, null, null) as DatumResolver
        val converter = scope.get<Any>(JsonConverter::class, null, null) as JsonConverter
        val prefs = scope.get<Any>(SecurePrefs::class, null, null) as SecurePrefs
        return MalwareScanner(context, resolver, converter, prefs)
    }
}
