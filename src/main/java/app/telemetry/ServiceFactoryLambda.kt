package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition building the MessageLogJsonProvider from the registered DatumResolver.
internal val messageLog: Scope.(ParametersHolder) -> MessageLogJsonProvider = { MessageLogJsonProvider(get<DatumResolver>()) }
