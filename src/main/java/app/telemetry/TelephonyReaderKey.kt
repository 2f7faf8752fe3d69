package app.telemetry

/**
 * Marker object typed to TelephonyReader. It declares no members of its own.
 */
object TelephonyReaderKey : TypedMarker<TelephonyReader>
