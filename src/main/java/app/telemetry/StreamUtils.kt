/*
 * Helpers for scoped resources: each runs its block exactly once and then closes what it opened,
 * whether the block returns or throws. The line readers default to UTF-8.
 */
@file:OptIn(ExperimentalContracts::class)

package app.telemetry

import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import kotlin.text.Charsets

public inline fun <T : Closeable, R> T.use(block: (T) -> R): R {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    // If block throws, close is still tried and any close failure is attached as suppressed, so
    // the original exception is the one rethrown.
    val result = try {
        block(this)
    } catch (e: Throwable) {
        try {
            this.close()
        } catch (closeException: Throwable) {
            e.addSuppressed(closeException)
        }
        throw e
    }
    // On the normal path close runs outside the try, so a failure here propagates and the result
    // is lost.
    this.close()
    return result
}

public inline fun <T> File.useLines(charset: Charset = Charsets.UTF_8, block: (Sequence<String>) -> T): T {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    return this.bufferedReader(charset).useLines(block)
}

public inline fun <T> InputStream.useLines(charset: Charset = Charsets.UTF_8, block: (Sequence<String>) -> T): T {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    return this.bufferedReader(charset).useLines(block)
}

public inline fun <T> Process.useReader(charset: Charset = Charsets.UTF_8, block: (BufferedReader) -> T): T {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    // Reads only the process's standard output; the nested use calls close the reader, then the
    // stream.
    return this.inputStream.use { iStream ->
        iStream.bufferedReader(charset).use(block)
    }
}
