package app.telemetry

import kotlin.Pair

/** Maps [Map.Entry] instances into a [Pair] where the first element is the
 * key and the second is the value.
 */
object EntryToPairMapper : (Map.Entry<AttributeId<*>, DetectionResult>) -> Pair<AttributeId<*>, DetectionResult> {
    /**
     * Every entry yields exactly one pair, with its key and value unchanged.
     */
    override fun invoke(entry: Map.Entry<AttributeId<*>, DetectionResult>) =
        entry.key to entry.value
}
