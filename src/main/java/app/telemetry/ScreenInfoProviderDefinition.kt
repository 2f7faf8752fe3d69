package app.telemetry

import android.content.Context

import org.koin.core.module.Module

internal fun Module.screenInfoProvider() {
    // One shared instance per Koin container; Context and DatumResolver must be declared there.
    single {
        ScreenInfoProvider(
            context = get<Context>(),
            datumResolver = get<DatumResolver>()
        )
    }
}
