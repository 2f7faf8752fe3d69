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
        @NotNull context: Context,
        @Nullable accountId: String? = null,
        @Nullable config: InMobileConfig? = null
    ): Any {
        // InitializeCoroutine takes the config before the accountId.
        return InMobileBridge.runTracked(5001, InitializeCoroutine(context, config, accountId))
    }

    /**
     * The callback has no default, so Java sees overloads that drop accountId and config from the
     * end.
     */
    @JvmOverloads
    fun initialize(
        @NotNull context: Context,
        @Nullable accountId: String? = null,
        @Nullable config: InMobileConfig? = null,
        @NotNull callback: InMobileCallback<String>
    ) {
        // Koin is set up and dependencies are verified on the caller's thread before the coroutine
        // starts.
        InMobileKoin.withContext(context)
        DependencyChecker.check()
        InMobileBridge.runWithCallback(5002, callback, block = InitializeCoroutine(context, config, accountId))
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
