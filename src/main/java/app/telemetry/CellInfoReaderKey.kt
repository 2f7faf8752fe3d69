/*
 * Typed marker object that stands as the key for a CellInfoReader.
 */
package app.telemetry

object CellInfoReaderKey : TypedMarker<CellInfoReader>
