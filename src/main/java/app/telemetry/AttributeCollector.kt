package app.telemetry

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/**
 * Collects the attributes of one report of a [JsonReportBuilder] into [jsonBuilder], and the
 * attributes it could not collect into [issues].
 */
class AttributeCollector(
    private val owner: JsonReportBuilder,
    val jsonBuilder: JsonObjectBuilder,
    private val failed: ReadOnlyLogMap<String, Marker>,
) {
    val issues: MutableList<AttributeFailure> = mutableListOf()

    /**
     * An attribute is not collected when one it depends on (an attribute name, or a [FeatureName])
     * has failed in this report or before.
     */
    fun findIssue(attribute: String, dependencies: Collection<Any>): AttributeFailure? =
        dependencies.map { (it as? FeatureName)?.feature ?: it.toString() }
            .firstOrNull { name -> failed.containsKey(name) || issues.any { it.attribute == name } }
            ?.let { AttributeFailure(attribute, FailureCategory.DEPENDENCY, "Depends on $it, which failed") }

    fun logAttributeError(attribute: String, error: Throwable) {
        issues += AttributeFailure(attribute, FailureCategory.EXCEPTION, error.toString())
    }

    /** Null is written as an explicit JsonNull, so the key is still present. */
    fun put(attribute: String, value: Any?) {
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
