/*
 * Sends the log file list to the server URL through the controller, but throws
 * InvalidParameterException first when the URL is null or empty.
 */
package app.telemetry

import com.belnevio.InvalidParameterException
import com.belnevio.MMEController

class LogListSender(
	private val serverUrl: String?,
	private val controller: MMEController,
	private val logFiles: List<String>,
) {
	suspend operator fun invoke() =
		if (serverUrl.isNullOrEmpty()) {
			throw InvalidParameterException("ServerURL parameter is null or empty")
		} else {
			controller.sendLogs(serverUrl, logFiles)
		}
}
