/*
 * A suspending callable that hands the call straight to the device info provider.
 */
package app.telemetry

class DeviceInfoProvideLambda(private val provider: DeviceInfoProvider) {
	suspend operator fun invoke() = provider.provide()
}
