/*
 * Pairs a type string with a version string, and equality compares both.
 */
package app.telemetry

internal data class SigFileMetadata(val type: String, val version: String)
