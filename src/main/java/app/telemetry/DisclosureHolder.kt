/*
 * Holds a nullable map of disclosure flags, which stays null until it is assigned.
 */
package app.telemetry

import com.belnevio.MMEConstants

class DisclosureHolder {
	var disclosures: Map<MMEConstants.DISCLOSURES, Boolean>? = null
}
