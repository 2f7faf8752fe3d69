/*
 * Fetches a URL through the injected OkHttp client and suspends until FetchExternalLinkCallback
 * resumes with a PDF, URL or failure result.
 */
package com.ixsafen.hosted.web.module.externallink

import javax.inject.Inject
import java.net.URL
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

class HostedWebModuleExternalLinkRepositoryImpl @Inject constructor(
    private val okHttpClient: OkHttpClient
) : HostedWebModuleExternalLinkRepository {

    override suspend fun fetchExternalLink(url: URL): Result<HostedWebModuleExternalLinkResult> =
        suspendCancellableCoroutine { continuation ->
            val request = Request.Builder()
                .url(url)
                .build()
            val call = okHttpClient.newCall(request)
            // enqueue runs the call asynchronously on OkHttp's dispatcher, so the suspended
            // coroutine waits without blocking a thread.
            call.enqueue(FetchExternalLinkCallback(continuation))
            // Cancelling the coroutine cancels only this request.
            continuation.invokeOnCancellation { call.cancel() }
        }
}
