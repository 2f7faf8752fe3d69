/*
 * Runs a loopback HTTP server and checks the external-link repository against it: a .pdf link
 * comes back inlined as Base64 in a script snippet, other links as UrlSuccess, an unreachable one
 * as a failed Result. Paths under /slow/ hold their response on two latches, so a test can keep
 * two fetches in flight, cancel one and then release the other.
 */
package com.ixsafen.hosted.web.module.externallink

import android.util.Base64
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExternalLinkRepositoryTest {
    /**
     * Body served for .pdf paths; the expected Base64 is derived from these same bytes.
     */
    private val pdf = byteArrayOf(0x25, 0x50, 0x44, 0x46, 0x2d, 0x31, 0x2e, 0x34)
    /**
     * Reaches zero once both /slow/ requests are inside the handler.
     */
    private val arrived = CountDownLatch(2)
    private val release = CountDownLatch(1)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            // links under /slow/ are answered once the test releases them
            if (exchange.requestURI.path.startsWith("/slow/")) {
                arrived.countDown()
                // Waits at most 5 seconds, so a handler still answers if the test never opens the
                // latch.
                release.await(5, TimeUnit.SECONDS)
            }
            val isPdf = exchange.requestURI.path.endsWith(".pdf")
            exchange.responseHeaders.add("Content-Type", if (isPdf) "application/pdf" else "text/html")
            val body = if (isPdf) pdf else "<html/>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Without an executor, handlers run one at a time on the dispatcher thread. The two
        // blocked /slow/ handlers must run at once, or the second request would never arrive to
        // count down.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val client = OkHttpClient()
    private val repository = HostedWebModuleExternalLinkRepositoryImpl(client)

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = URL("http://127.0.0.1:${server.address.port}$path")

    @Test
    fun pdfIsInlinedAndOtherLinksStayUrls() = runBlocking {
        val base64 = Base64.encodeToString(pdf, Base64.NO_WRAP)
        assertEquals(
            PdfSuccess("var pdfBase64 = '$base64';loadPDF('cors');"),
            repository.fetchExternalLink(url("/terms.pdf")).getOrThrow()
        )
        assertEquals(UrlSuccess, repository.fetchExternalLink(url("/terms.html")).getOrThrow())
        // the page's response is closed, which hands its connection back to the pool
        for (i in 0 until 250) if (client.connectionPool.idleConnectionCount() == 0) Thread.sleep(20)
        assertEquals(1, client.connectionPool.idleConnectionCount())
    }

    @Test
    fun cancellingOneFetchLeavesTheOthersOnTheClient() = runBlocking {
        val kept = async(Dispatchers.IO) { repository.fetchExternalLink(url("/slow/kept.html")) }
        val cancelled = async(Dispatchers.IO) { repository.fetchExternalLink(url("/slow/cancelled.html")) }
        // Cancels only once both requests have reached the server, so the cancel hits a call in
        // flight.
        assertTrue(arrived.await(5, TimeUnit.SECONDS))
        cancelled.cancel()
        release.countDown()
        assertEquals(UrlSuccess, kept.await().getOrThrow())
    }

    @Test
    fun unreachableLinkIsFailure() = runBlocking {
        // Binds and at once closes a socket on a free port, leaving nothing listening there.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val result = repository.fetchExternalLink(URL("http://127.0.0.1:$port/terms.pdf"))
        assertEquals("Failed to retrieve PDF bytes", (result.exceptionOrNull() as IOException).message)
    }
}
