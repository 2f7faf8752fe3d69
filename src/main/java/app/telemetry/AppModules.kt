package app.telemetry

import android.content.Context
import android.os.Build
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Holds the Koin modules for the app and picks which of them to load.
 */
object AppModules {

    /**
     * Chosen by sdkModule for API levels 18..23, which the app does not run on: it binds nothing.
     */
    private val legacyModule = module { }

    /**
     * Bindings used on every API level outside 18..23.
     */
    private val moduleSetup =
        module {
            // The crypto store is file-backed; the Android key store variant needs a device.
            ModuleDefinitionLambda(this)
            single(definition = ConfigStorageFactory())
            single(definition = ConfigMigratorFactory())
            single(definition = DisclosureHolderFactory())
            singleOf(::InstallIdStore)
            singleOf(::RemoteConfigStore)
            singleOf(::RegistrationManager)
        }

    private val apiModule = module(moduleDeclaration = AppModule)

    private val coroutineScopeModule = module(moduleDeclaration = CoroutineScopeModule)

    private val dataModule = module(moduleDeclaration = DependencyModuleInit)

    private val coreModule = module(moduleDeclaration = CoreModuleLambda)

    /**
     * The SDK's services: the payload and transport layer and its configuration.
     */
    private val featureModule =
        module {
            single(definition = ConfigFactoryDefinition())
            single(definition = NetworkClientFactory())
            single(definition = SecurityCoordinatorDefinition())
            single(definition = DatumResolverFactory())
            singleOf(::ApplicationObjectFactory)
            singleOf(::AndroidAppObjectGenerator)
            singleOf(::LogConfigManager)
            singleOf(::ConfigRepository)
            single(definition = MalwareScannerFactory())
            single(definition = MlModelStoreFactory())
            single(definition = DeviceTokenRepositoryFactory())
        }

    private val appModule =
        module {
            // Builds a new ResponseProcessor on every get, over the singletons it needs.
            factory(definition = ResponseProcessorFactory())
        }

    /**
     * Uses the passed context instead of androidContext(), so this module can be built before Koin
     * is started.
     */
    fun telephonyModule(context: Context): Module = module(moduleDeclaration = TelephonyModule(context))

    // API levels 18..23 use the legacy bindings
    fun sdkModule(sdk: Int): Module =
        if (sdk in 18..23) legacyModule else moduleSetup

    fun getApiModule() = apiModule

    fun getCoroutineScopeModule() = coroutineScopeModule

    fun getDataModule() = dataModule

    fun getModuleSetup() = moduleSetup

    fun getLegacyModule() = legacyModule

    fun getFeatureModule() = featureModule

    fun getCoreModule() = coreModule

    fun getAppModule() = appModule

    /**
     * Loads the telephony, feature, SDK-specific, app and the api, scope, data, core and runtime
     * info modules first, then KoinModules in a second call.
     */
    fun KoinApplication.setupKoin(context: Context) {
        modules(
            telephonyModule(context),
            featureModule,
            sdkModule(Build.VERSION.SDK_INT),
            appModule,
            apiModule,
            coroutineScopeModule,
            dataModule,
            coreModule,
            RuntimeInfoModule,
        )
        modules(KoinModules.getModules())
    }
}
