/*
 * Declares an empty marker interface; implementing it adds no members or behaviour.
 */
package app.telemetry

interface Marker
