/*
 * Tags a feature by its string name wherever a Marker is expected.
 */
package app.telemetry

class FeatureName(val feature: String) : Marker
