/*
 * Gives access to the current Version and checks it against a required one, leaving the comparison
 * itself to Version.isAtLeast.
 */
package app.telemetry

import kotlin.jvm.internal.DefaultConstructorMarker

public class LevelCompanion private constructor() {
    public constructor(marker: DefaultConstructorMarker?) : this()

    public fun getCurrent(): Version {
        return Version.Current
    }

    // Compares the current level with the given one.
    public fun isCurrentAtLeast(compareTo: Version): Boolean {
        return getCurrent().isAtLeast(compareTo)
    }
}
