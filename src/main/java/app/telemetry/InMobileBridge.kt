package app.telemetry

import android.content.Context
import com.belnevio.InMobileCallback
import com.belnevio.InMobileException
import com.belnevio.InvalidParameterException
import com.belnevio.MMEWrapperCallback
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Bridges the public API to coroutines: every entry point runs its work through one of these.
 */
object InMobileBridge {
/**
 * Run a suspend block under [Dispatchers.Default]:
 *  - Adds a fresh [EvalCache] unless the caller's context already has one.
 *  - Adds a [BreadcrumbContext] for the operation name unless the caller's context already has one,
 *    recording the operation in [ApiStatsStore] when it does so.
 *  - Any throwable is converted to [InMobileException], with the breadcrumb chain (or the code)
 *    as method code.
 */
suspend fun <T> runTracked(code: Int, block: suspend CoroutineScope.() -> T): T {
    val name = OperationNames.nameOf(code)
    return try {
        var ctx: CoroutineContext = Dispatchers.Default
        // Checked against the caller's context, so nested calls share one cache and one
        // breadcrumb, and only the outermost call is counted in stats.
        if (coroutineContext[EvalCache] == null) ctx += EvalCache()
        if (coroutineContext[BreadcrumbContext] == null) {
            ApiStatsStore.add(name)
            ctx += BreadcrumbContext(name)
        }
        withContext(ctx, block)
    } catch (e: Throwable) {
        // This runs in the caller's context, not the one built above, so an outermost call reports
        // its numeric code rather than its own breadcrumb.
        val chain = coroutineContext[BreadcrumbContext]?.breadcrumbs?.joinToString(" ") ?: code.toString()
        throw toInMobileException(e, chain)
    }
}

/** Blocking bridge; runs on [context] when one is given. */
fun <T> runBlockingOn(code: Int, context: CoroutineContext? = null, block: suspend CoroutineScope.() -> T): T =
    if (context != null) runBlocking(context) { runTracked(code, block) }
    else runBlocking { runTracked(code, block) }

/** Callback bridge: launches the block in [scope] and reports to [callback]. */
fun <T> runWithCallback(
    code: Int,
    callback: InMobileCallback<T>,
    scope: CoroutineScope = InMobileKoin.scope,
    block: suspend CoroutineScope.() -> T,
) {
    scope.launch {
        val wrapper = CallbackWrapperLambda(code, block, callback)
        wrapper(this)
    }
}

/** MME-callback bridge. */
fun launchMmeCallback(
    actionId: Int,
    callback: MMEWrapperCallback,
    action: suspend CoroutineScope.() -> Map<String, Any?>?,
) {
    val scope = InMobileKoin.scope
    scope.launch {
        val wrapper = WrapperCallbackCoroutine(actionId, action, callback)
        wrapper.invokeSuspend()
    }
}

fun toInMobileException(error: Throwable, methodCode: String? = null): InMobileException {
    // An existing InMobileException is reused as is; its method code is replaced, even by null.
    if (error is InMobileException) {
        error.setMethodCode(methodCode)
        return error
    }
    LogDispatcher.warnFormat("An internal exception made its way to the external API surface and will be reduced to a generic InMobileException. Original stacktrace follows.")
    LogDispatcher.errorThrowable(error)
    // Falls back to toString() when the throwable has no message.
    val e = InMobileException(error.message ?: error.toString())
    e.setMethodCode(methodCode)
    return e
}

/** Checks that the [Context] is non-null and hands it to `InMobileKoin.withContext`. */
fun requireContext(context: Context?): Context {
    // Rejects null before anything is handed to InMobileKoin.
    if (context == null) throw InvalidParameterException("Context is null during initialize")
    InMobileKoin.withContext(context)
    return context
}
}
