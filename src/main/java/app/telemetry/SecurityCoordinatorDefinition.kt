/*
 * Koin definition that builds a SecurityCoordinator from thirteen dependencies resolved from the
 * scope and ignores the injection parameters. Each get throws if its type has no binding in the
 * scope.
 */
package app.telemetry

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SecurityCoordinatorDefinition : Function2<Scope, ParametersHolder, SecurityCoordinator> {
	override fun invoke(scope: Scope, p2: ParametersHolder): SecurityCoordinator {
		// The arguments are positional, so their order must match the SecurityCoordinator
		// constructor exactly.
		return SecurityCoordinator(
			scope.get(AndroidAppObjectGenerator::class),
			scope.get(CryptoStore::class),
			scope.get(DatumResolver::class),
			scope.get(DeviceTokenRepository::class),
			scope.get(LogConfigManager::class),
			scope.get(MalwareScanner::class),
			scope.get(MetadataService::class),
			scope.get(MlModelStore::class),
			scope.get(ResponseProcessor::class),
			scope.get(RemoteConfigStore::class),
			scope.get(ConfigRepository::class),
			scope.get(JsonConverter::class),
			scope.get(RegistrationManager::class)
		)
	}
}
