/*
 * Generic interface with no members; implementing it adds only a type.
 */
package app.telemetry

@Suppress("unused")
interface TypedMarker<T>
