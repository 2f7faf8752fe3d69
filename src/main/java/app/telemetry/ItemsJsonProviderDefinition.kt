package app.telemetry

import android.content.Context

import org.koin.core.module.Module

internal fun Module.itemsJsonProvider() {
    // One shared instance per Koin container; Context and DatumResolver must be declared there.
    single {
        ItemsJsonProvider(
            context = get<Context>(),
            datumResolver = get<DatumResolver>()
        )
    }
}
