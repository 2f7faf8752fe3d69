/*
 * Selector that yields a failure group's cause as its sort key, which may be null.
 */
package app.telemetry

object SortKeySelector : (FailureGroup) -> Comparable<*>? {
	override fun invoke(group: FailureGroup): Comparable<*>? {
		return group.cause
	}
}
