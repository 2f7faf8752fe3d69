/*
 * Resumes a suspended coroutine with the outcome of an OkHttp call. A PDF response becomes a
 * script string embedding the body as Base64. Any other response becomes the plain URL result. A
 * transport failure or a missing body becomes a failure.
 */
package com.ixsafen.hosted.web.module.externallink

import android.util.Base64
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class FetchExternalLinkCallback(
    private val continuation: CancellableContinuation<Result<HostedWebModuleExternalLinkResult>>
) : Callback {
    /**
     * The underlying exception is dropped, so callers see only this fixed message.
     */
    override fun onFailure(call: Call, e: IOException) {
        continuation.resume(Result.failure(IOException("Failed to retrieve PDF bytes")))
    }

    // The response is closed once handled, whatever its content type or body.
    override fun onResponse(call: Call, response: Response) = response.use {
        val contentType = response.header("Content-Type").orEmpty()

        // Any Content-Type containing "pdf" matches, for example "application/pdf". A missing
        // header becomes empty and falls through to the URL branch.
        if (contentType.contains("pdf")) {
            response.body?.bytes()?.let { pdfBytes ->
                val base64 = Base64.encodeToString(pdfBytes, Base64.NO_WRAP)
                // Script that hands the inlined PDF to the web module's viewer
                val successParams = "var pdfBase64 = '${base64}';loadPDF('cors');"
                continuation.resume(Result.success(PdfSuccess(successParams)))
            }
                ?: continuation.resume(Result.failure(IOException("Failed to retrieve PDF bytes")))
        } else {
            continuation.resume(Result.success(UrlSuccess))
        }
    }
}
