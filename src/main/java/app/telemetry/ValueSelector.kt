/*
 * Key selector that returns a FailureGroup's category, which may be null.
 */
package app.telemetry

object ValueSelector : Function1<FailureGroup, Comparable<*>?> {
	override fun invoke(failureGroup: FailureGroup): Comparable<*>? {
		return failureGroup.category
	}
}
