/*
 * Exposes construction only through a constructor taking a DefaultConstructorMarker, which
 * delegates to the private one.
 */
package app.telemetry

import kotlin.jvm.internal.DefaultConstructorMarker

public class ConstructorAccessHolder private constructor() {
    public constructor(marker: DefaultConstructorMarker) : this()
}
