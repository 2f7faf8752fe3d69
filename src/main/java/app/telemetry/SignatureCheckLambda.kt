/*
 * Wraps one malware signature check for a fixed label and category as a suspend callable,
 * returning the scanner's result cast to the caller's type.
 */
package app.telemetry

import com.belnevio.MalwareCategory
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that runs [MalwareScanner.checkSignature] for [label] and [category].
 */
internal class SignatureCheckLambda(
    private val scanner: MalwareScanner,
    private val label: String,
    private val category: MalwareCategory
) {
    suspend operator fun <T> invoke(scope: CoroutineScope): T = run {
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        (scanner.checkSignature(label, category) as T)
    }
}
