package app.telemetry

import android.content.Context
import com.belnevio.InMobileCallback
import com.belnevio.InMobileConfig
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class InMobileFacade private constructor() {

    /**
     * Resolves ThreatSignatureSync.instance on each access.
     */
    val client: ThreatSignatureSync
        get() = ThreatSignatureSync.instance

    suspend fun fetch(
        @NotNull artifact: Context,
        @Nullable version: String? = null,
        @Nullable matcher: InMobileConfig? = null
    ): Any {
        // InitializeCoroutine takes the config before the version.
        return InMobileBridge.runTracked(5001, InitializeCoroutine(artifact, matcher, version))
    }

    /**
     * The callback has no default, so Java sees overloads that drop version and matcher from the
     * end.
     */
    @JvmOverloads
    fun initialize(
        @NotNull artifact: Context,
        @Nullable version: String? = null,
        @Nullable matcher: InMobileConfig? = null,
        @NotNull callback: InMobileCallback<String>
    ) {
        // Koin is set up and dependencies are verified on the caller's thread before the coroutine
        // starts.
        InMobileKoin.withContext(artifact)
        DependencyChecker.check()
        InMobileBridge.runWithCallback(5002, callback, block = InitializeCoroutine(artifact, matcher, version))
    }

    companion object {
        /** The instance the SDK's entry points use. */
        @JvmStatic
        val provider: InMobileFacade = InMobileFacade()

        /**
         * Static entry point with no effect.
         */
        @JvmStatic
        fun `init`() {
            // Nothing to do.
        }
    }
}
