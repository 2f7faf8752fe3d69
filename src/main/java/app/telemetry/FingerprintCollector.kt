package app.telemetry

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.put

internal class FingerprintCollector(
    private val biometricResult: BiometricResult,
    private val authEventInfo: AuthEventInfo
) {

    suspend fun AttributeCollector2.collect() {
        collectAttribute("fp_status") {
            biometricResult.status
        }
        collectAttribute("fp_checked_at") {
            biometricResult.checkedAt
        }
        collectAttribute(
            "fp_set_changed",
            listOf(
                DependencyProvider.primaryMarker(),
                DependencyProvider.secondaryMarker(),
                DependencyProvider.tertiaryMarker()
            )
        ) {
            // A null flag is written as JSON null; otherwise the value is stored as its string
            // form, not as a boolean.
            authEventInfo.fingerprintSetChanged?.toString()
        }
    }

    private suspend inline fun <T : Any> AttributeCollector2.collectAttribute(
        attribute: String,
        dependencies: List<Dependencies.Marker> = listOf(),
        getAttribute: () -> T?
    ) {
        // An unmet dependency is recorded as an issue and the attribute is skipped.
        findFailure(attribute, dependencies)?.let {
            // The inline let makes this return leave collectAttribute, so getAttribute is never
            // called when a dependency is unmet.
            issues += it
            return
        }
        // A throwing getter leaves the key absent from jsonBuilder. A null result writes the key
        // with JSON null. putValue runs outside runCatching, so its exception escapes to the
        // caller.
        runCatching {
            getAttribute()
        }.onSuccess { value ->
            putValue(attribute, value)
        }.onFailure { error ->
            ProviderRegistry.warn("Collection of attribute $attribute failed.")
            LogDispatcher.debugThrowable(error)
            logAttributeError(attribute, error)
        }
    }

    private fun AttributeCollector2.putValue(attribute: String, value: Any?) {
        when (value) {
            null -> jsonBuilder.put(attribute, JsonNull)
            is String -> jsonBuilder.put(attribute, value)
            is Number -> jsonBuilder.put(attribute, value)
            is Boolean -> jsonBuilder.put(attribute, value)
            is JsonElement -> jsonBuilder.put(attribute, value)
            else -> throw IllegalArgumentException("The following value is of an unsupported type: $value")
        }
    }
}
