package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEConstants
import com.belnevio.MMEController

internal class CustomLogCoroutine(
	private val parameters: Map<String, String>,
	private val controller: MMEController,
	private val tag: String,
	private val disclosures: Map<MMEConstants.DISCLOSURES, Boolean>,
	private val eventType: MMEConstants.MLEventType,
	private val appId: String
) {
	suspend operator fun invoke(): Map<String, Any?> {
		// An empty map is rejected before dispatch, so a failed call leaves the configured app id
		// unchanged.
		if (parameters.isEmpty()) throw InvalidParameterException("CustomLog parameter is null or empty")

		// The app id is recorded before the event is logged.
		controller.stateManager.updateConfig(ConfigAppIdUpdater(appId))
		return controller.inMobile.logEvent(
			emptySet(),
			parameters,
			tag,
			disclosures,
			eventType
		)
	}
}
