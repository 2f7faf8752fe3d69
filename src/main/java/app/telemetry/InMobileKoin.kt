/*
 * Holds one lazily started Koin application for the SDK. withContext must run first: it builds the
 * application from an Android Context and registers the permissions module into the root-scope
 * DatumResolver. After that, koin, inject and get resolve dependencies from it, and any use of
 * koin before then throws InMobileFailedException. The shared scope runs on Dispatchers.Default
 * with a SupervisorJob, so one failing child does not cancel the others.
 */
package app.telemetry

import android.content.Context

import com.belnevio.InMobileFailedException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.koinApplication
import org.koin.mp.KoinPlatformTools

/**
 * Central Koin container for the SDK.
 */
@PublishedApi
internal object InMobileKoin {

    /** Application-level coroutine scope. */
    val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob() + CoroutineErrorHandler(CoroutineExceptionHandler.Key)
    )

    /**
     * Set only after both startKoin and registerModules succeed, so a failure leaves it false and
     * the next withContext call repeats the registration while keeping the existing application.
     */
    private var initialized = false

    /** Koin application; created by [startKoin]. */
    private var koinApplication: KoinApplication? = null

    /**
     * Starts Koin with the given Android [context] and registers modules.
     * Idempotent; once initialized, does nothing.
     */
    fun withContext(context: Context): InMobileKoin {
        return try {
            if (!initialized) {
                startKoin(context)
                registerModules()
                initialized = true
            }
            this
        } catch (e: Exception) {
            // Any failure from startKoin or registerModules reaches callers as the exception built
            // by InMobileBridge.toInMobileException.
            throw InMobileBridge.toInMobileException(e)
        }
    }

    private fun startKoin(context: Context) {
        if (koinApplication == null) {
            koinApplication = koinApplication(AppContextInit(context))
        }
    }

    private fun registerModules() {
        // Needs koinApplication to be set, because koin throws otherwise, which is why startKoin
        // runs first in withContext.
        koin.scopeRegistry.rootScope.get<DatumResolver>()
            .register(KoinModules.permissions(koin))
    }

    @PublishedApi
    internal val koin: Koin
        get() = koinApplication?.koin
            ?: throw InMobileFailedException(
                "The InMobile SDK has not been initialized. An Android Context must be provided to an InMobile entrypoint " +
                    "(MME, MMEController, etc) before attempting this operation.",
            )

    /** Returns a lazy delegate that resolves [T] from Koin. */
    inline fun <reified T : Any> inject(
        qualifier: Qualifier? = null,
        mode: LazyThreadSafetyMode = KoinPlatformTools.defaultLazyMode(),
        noinline parameters: ParametersDefinition? = null,
    ): Lazy<T> = lazy(mode) { koin.get<T>(qualifier, parameters) }

    /** Resolve a dependency at the root scope. */
    inline fun <reified T : Any> get(): T = koin.scopeRegistry.rootScope.get()
}
