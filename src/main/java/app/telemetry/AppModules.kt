package app.telemetry

import android.content.Context
import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Holds the Koin modules for the app and picks which of them to load.
 */
object AppModules {

    /**
     * Chosen by sdkModule for API levels 18..23. It binds only LegacyBinderMetaProvider, not the
     * moduleSetup bindings.
     */
    private val legacyModule = module { single { LegacyBinderMetaProvider() } }

    /**
     * Bindings used on every API level outside 18..23.
     */
    private val moduleSetup =
        module {
            single { CryptoImpl() as Crypto }
            single { TelephonyStateManager(androidContext()) }
            // Resolves the dispatcher registered under the name "ioDispatcher", so that named
            // definition must be in a loaded module.
            single { retryBackoffScheduler(get(named("ioDispatcher"))) as RetryBackoffScheduler }
            single { SessionParamsCollector(androidContext()) as SessionParamsProvider }
            singleOf(::BackendDeliverer) { bind<BackendDeliverer>() }
            single { StoredStateCollector(androidContext(), get()) as StoredStateProvider }
            singleOf(::BatchingDeliveryStrategy) { bind<DeliveryStrategy>() }
            singleOf(::LogSendExecutor) { bind<DeliveryExecutor>() }
            singleOf(::BasicReportComposer) { bind<ReportComposer>() }
            // SupervisorJob keeps one failing child from cancelling its siblings or the whole
            // scope.
            single(named("appScope")) {
                CoroutineScope(SupervisorJob() + get<CoroutineDispatcher>(named("ioDispatcher")))
            }
            single { AndroidLogQueue() as LogQueue }
            single { AppTypeCache(androidContext(), get()) as AppTypeInspector }
            single { androidContext().ioDispatcher() as CoroutineDispatcher }
        }

    private val apiModule = module(moduleDeclaration = ApiModuleDeclaration)

    private val coroutineScopeModule = module(moduleDeclaration = CoroutineScopeModuleDeclaration)

    private val dataModule = module(moduleDeclaration = DataModuleDeclaration)

    private val coreModule = module(moduleDeclaration = CoreModuleDeclaration)

    /**
     * Each entry is an alias: the interface resolves to the same singleton as the concrete type.
     * For example, SecureCrypto serves CryptoCore, OutboundCipher and InboundCipher. The concrete
     * types must be declared in another loaded module.
     */
    private val featureModule =
        module {
            single<RemoteConfigLoader> { get<RemoteConfigFetcher>() }
            single<RemoteConfigGate> { get<RemoteConfigFetcher>() }
            single<ResponseProcessorFactory> { get<ResponseProcessor>() }
            single<MetadataEnricher> { get<MetadataCollector>() }
            single<InboundDataResolver> { get<DatumResolver>() }
            single<PayloadEnricher> { get<MetadataCollector>() }
            single<StoredStateFiller> { get<StoredStateProvider>() }
            single<DeliveryConfigProvider> { get<RemoteConfigStore>() }
            single<CryptoCore> { get<SecureCrypto>() }
            single<OutboundCipher> { get<SecureCrypto>() }
            single<InboundCipher> { get<SecureCrypto>() }
            single<DeliveryReceipt> { get<BackendDeliverer>() }
            single<PreferenceStore> { get<KeyValueStore>() }
            single<AttestationTokenSource> { get<SigVerifier>() }
        }

    private val appModule =
        module {
            // Builds a new ResponseProcessor on every get. The caller must pass the expected key
            // as a parameter. featureModule also binds ResponseProcessorFactory, so module order
            // in setupKoin affects which definition resolves.
            factory<ResponseProcessorFactory> { (key: ByteArray) ->
                ResponseProcessor(
                    encoder = get<RequestEncoder>(),
                    inverter = get<PayloadResolver>(),
                    metaFactory = get<PayloadEnricherFactory>(),
                    delegateRoot = get<DelegateRoot>(),
                    remoteConf = get<RemoteConfigStore>(),
                    jsonProcessor = get<JsonConverter>(),
                    securePrefsProvider = get<SecurePrefs>(),
                    driver = get<ConfigStorage>(),
                    scope = get<ResponseScope>(),
                    expectedKey = key,
                )
            }
        }

    /**
     * Uses the passed context instead of androidContext(), so this module can be built before Koin
     * is started.
     */
    fun telephonyModule(context: Context): Module =
        module {
            // Reads the default subscription id each time it is invoked, not once at construction.
            single {
                TelephonyStateManagerImpl(
                    subInfoHandler =
                        SubInfoHandler(
                            context = context,
                            repository = SubscriptionInfoRepositoryImpl(context),
                            deviceTypeResolver = { android.telephony.SubscriptionManager.getDefaultSubscriptionId() },
                            simSwapOperationMap = ::getSimSwapOperationMap,
                        ),
                    telephonyHandler = TelephonyHandler(TelephonyManagerRepositoryImpl(context)),
                    ioDispatcher = get(named("ioDispatcher")),
                ) as TelephonyStateManager
            }
        }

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
     * Loads the telephony, feature, SDK-specific and app modules first, then KoinModules in a
     * second call.
     */
    fun KoinApplication.setupKoin(context: Context) {
        modules(
            telephonyModule(context),
            featureModule,
            sdkModule(Build.VERSION.SDK_INT),
            appModule,
        )
        modules(KoinModules.getModules())
    }
}
