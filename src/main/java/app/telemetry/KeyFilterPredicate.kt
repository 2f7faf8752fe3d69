/*
 * Predicate that keeps map entries whose DataIdentifier key appears in the given collection.
 */
package app.telemetry

class KeyFilterPredicate(
    private val keys: Collection<DataIdentifier<*>>
) : (Map.Entry<DataIdentifier<*>, DetectionResult>) -> Boolean {

    override fun invoke(entry: Map.Entry<DataIdentifier<*>, DetectionResult>): Boolean =
        entry.key in keys
}
