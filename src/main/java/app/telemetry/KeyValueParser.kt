/*
 * Pairs the first two capture groups of the first regex match in a line, or returns null when
 * nothing matches.
 */
package app.telemetry

import kotlin.text.Regex

class KeyValueParser(private val pattern: Regex) : Function1<String, Pair<String, String>?> {
    override fun invoke(line: String): Pair<String, String>? {
        val res = pattern.find(line)
        return res?.run {
            // The pattern must define at least two groups, or this index throws.
            Pair(this.groupValues[1], this.groupValues[2])
        }
    }
}
