package com.ixsafen.hosted.web.module.externallink

import android.util.Base64
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExternalLinkRepositoryTest {
    private val pdf = byteArrayOf(0x25, 0x50, 0x44, 0x46, 0x2d, 0x31, 0x2e, 0x34)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val isPdf = exchange.requestURI.path.endsWith(".pdf")
            exchange.responseHeaders.add("Content-Type", if (isPdf) "application/pdf" else "text/html")
            val body = if (isPdf) pdf else "<html/>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val repository = HostedWebModuleExternalLinkRepositoryImpl(OkHttpClient())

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
    }

    @Test
    fun unreachableLinkIsFailure() = runBlocking {
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val result = repository.fetchExternalLink(URL("http://127.0.0.1:$port/terms.pdf"))
        assertEquals("Failed to retrieve PDF bytes", (result.exceptionOrNull() as IOException).message)
    }
}
