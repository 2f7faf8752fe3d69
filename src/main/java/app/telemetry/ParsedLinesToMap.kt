/*
 * Lazily parses each line into a key/value pair, drops lines the parser rejects, and filters by
 * the key set when one is given.
 */
package app.telemetry

class ParsedLinesToMap constructor(
    private val keys: Set<String>?,
    private val pattern: Regex,
) : Function1<Sequence<String>, Map<String, String>> {
    override fun invoke(lineSeq: Sequence<String>): Map<String, String> {
        val pipeline = lineSeq.mapNotNull(KeyValueParser(pattern))
        // Without a key set every parsed pair is kept
        val filtered = keys?.let { pipeline.filter(KeySetFilter(it)) } ?: pipeline
        // toMap drives the lazy sequence, and a repeated key keeps its last value.
        return filtered.toMap()
    }
}
