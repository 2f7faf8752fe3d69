package app.telemetry

import android.content.Context
import com.belnevio.InMobileConfig
import com.belnevio.InMobileServerKeys
import com.belnevio.MMEWrapper
import com.google.gson.Gson
import java.lang.reflect.Field
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import standin.RiskServerStandIn

/**
 * The SDK keeps its Koin and lazy singletons for the life of the process; Robolectric gives every
 * test a new Application, so each test starts the SDK afresh.
 */
object SdkTestSupport {
    fun reset() {
        InMobileKoin::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(InMobileKoin, false)
        val application = InMobileKoin::class.java.getDeclaredField("koinApplication").apply { isAccessible = true }
        // Closing drops the singletons, which the SDK's module objects would otherwise keep for the next test.
        (application.get(InMobileKoin) as org.koin.core.KoinApplication?)?.close()
        application.set(InMobileKoin, null)
        val koin: () -> Koin = { InMobileKoin.koin }
        mapOf("scope" to kotlinx.coroutines.CoroutineScope::class, "apiHelper" to ConfigFactory::class, "context" to Context::class, "inMobile" to ThreatSignatureSync::class)
            .forEach { (name, type) -> setStatic(MMEWrapper::class.java.getDeclaredField("$name\$delegate"), lazy { koin().get<Any>(type) }) }
        setStatic(ThreatSignatureSync::class.java.getDeclaredField("instance\$delegate"), lazy(InMobileLookup))
    }

    /** The lazy delegates of objects are static final fields, which only Unsafe can rewrite. */
    private fun setStatic(field: Field, value: Any) {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
    }

    /** The config an app would hand in, with the stand-in's keys and URLs. */
    fun config(server: RiskServerStandIn) = InMobileConfig(
        "moneytransfer",
        Gson().fromJson(server.serverKeysJson(), InMobileServerKeys::class.java),
        registerURL = server.url("/register"),
        logURL = server.url("/log"),
    )

    /**
     * Begins behind the vendor key check (RegistrationManager.register), which the stand-in's keys
     * cannot pass: runs what register runs once the check has passed, for the stand-in's config.
     */
    fun startBehindKeyCheck(context: Context, server: RiskServerStandIn): RegistrationManager {
        InMobileKoin.withContext(context)
        val manager = InMobileKoin.koin.get<RegistrationManager>()
        val config = config(server)
        runBlocking { coroutineScope { initializeSdk(manager, config, null, config.serverKeys, null, null) } }
        RegistrationManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(manager, true)
        return manager
    }

    /** Registered with the stand-in, which granted [RiskServerStandIn.entitlements]. */
    fun registered(context: Context, server: RiskServerStandIn): ThreatSignatureSync {
        startBehindKeyCheck(context, server)
        val sync = InMobileKoin.koin.get<ThreatSignatureSync>()
        check(runBlocking { sync.initialize() })
        return sync
    }
}
