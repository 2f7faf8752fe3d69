/*
 * A Koin definition function that builds a DeviceIdentifier from the scope's SecurePrefs and
 * ignores any passed parameters.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DeviceIdFactory : Function2<Scope, ParametersHolder, DeviceIdentifier> {
	override fun invoke(
		scope: Scope,
		parameterHolder: ParametersHolder,
	) = DeviceIdentifier(scope.get(SecurePrefs::class, null, null))
}
