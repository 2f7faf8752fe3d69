/*
 * Formats Booleans as "TRUE"/"FALSE", or as "1"/"0" in both other forms.
 */
package app.telemetry

internal fun Boolean.toTrueFalse(): String = if (this) "TRUE" else "FALSE"

internal fun Boolean.toStringValue(): String = if (this) "1" else "0"

internal fun Boolean.toBitString(): String = this.toStringValue()
