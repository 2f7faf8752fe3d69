/*
 * Detection result naming a required disclosure, rendered as "Disclosure required: " followed by
 * it.
 */
package app.telemetry

import com.belnevio.MMEConstants

class MissingDisclosure(
    val disclosure: MMEConstants.DISCLOSURES
) : DetectionResult {
    override fun toString(): String {
        return "Disclosure required: $disclosure"
    }
}
