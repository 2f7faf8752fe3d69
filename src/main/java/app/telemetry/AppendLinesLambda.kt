/*
 * Appends each string of a sequence to the builder in order, with no separators.
 */
package app.telemetry

internal class AppendLinesLambda(private val builder: StringBuilder) : (Sequence<String>) -> Unit {

    override fun invoke(lines: Sequence<String>) {
        lines.forEach(builder::append)
    }
}
