package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition building the MessageLogWriter from the registered Evaluator.
internal val messageLog: Scope.(ParametersHolder) -> MessageLogJsonProvider = { MessageLogJsonProvider(get<DatumResolver>()) }
