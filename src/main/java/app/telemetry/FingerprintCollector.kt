/*
 * Fills an AttributeCollector with fingerprint attributes: the biometric result and its date, then
 * whether the enrolled fingerprint set changed, which depends on three markers. Every attribute
 * goes through one helper that first asks findIssue about unmet dependencies, then evaluates the
 * value lazily and stores it.
 */
package app.telemetry


internal class FingerprintCollector(
    private val biometricResult: BiometricResult,
    private val authEventInfo: AuthEventInfo
) {

    suspend fun AttributeCollector.collect() {
        collectAttribute("fp_status") {
            biometricResult.result
        }
        collectAttribute("fp_checked_at") {
            biometricResult.date
        }
        collectAttribute(
            "fp_set_changed",
            listOf(
                DependencyProvider.statusMarker(),
                DependencyProvider.checkedAtMarker(),
                DependencyProvider.resultMarker()
            )
        ) {
            // The safe call keeps a missing flag as a real null value rather than the text "null".
            authEventInfo.fingerprintSetChanged?.toString()
        }
    }

    private suspend inline fun <T : Any> AttributeCollector.collectAttribute(
        attribute: String,
        dependencies: List<Marker> = listOf(),
        getAttribute: () -> T?
    ) {
        // An unmet dependency is recorded as an issue and the attribute is skipped.
        findIssue(attribute, dependencies)?.let {
            issues += it
            return
        }
        // When the value lambda throws, the attribute is left out and the failure is logged three
        // ways.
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

    private fun AttributeCollector.putValue(attribute: String, value: Any?) = put(attribute, value)
}
