package app.telemetry

import com.belnevio.InMobileException
import com.belnevio.InMobileNetworkException
import com.belnevio.InvalidParameterException
import com.belnevio.InvalidResponseException
import com.belnevio.MME
import com.belnevio.MMEConstants
import com.belnevio.MMEController
import com.belnevio.MMEWrapper
import java.security.Security
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.RiskServerStandIn

/** The jobs that post an encrypted envelope to the stand-in server and read its signed reply. */
@RunWith(RobolectricTestRunner::class)
class SdkTransportTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, which stop
     * closes afterwards.
     */
    private val server = RiskServerStandIn(0)

    @Before fun reset() = SdkTestSupport.reset()

    @After fun stop() = server.close()

    @Test fun registrationStoresWhatTheReplyGrants() {
        // The manager is initialized but not yet registered; registration happens in the
        // initialize call below.
        val manager = SdkTestSupport.startBehindKeyCheck(context, server)
        assertFalse(manager.isRegistered())
        assertTrue(runBlocking { InMobileKoin.koin.get<ThreatSignatureSync>().initialize() })
        assertTrue(manager.isRegistered())
        assertTrue(manager.hasEntitlement(Entitlement.GDIS))
        val request = server.objectsOfType("registration_request").single().getAsJsonObject("data")
        // The request must carry the public key from CryptoStore, Base64-encoded, under
        // publicSigningKey.
        assertEquals(ByteCodec.toBase64(InMobileKoin.koin.get<CryptoStore>().getPublicKey().encoded), request.get("publicSigningKey").asString)
    }

    @Test fun sendDeviceDataReturnsTheTransactionId() {
        SdkTestSupport.registered(context, server)
        val done = CountDownLatch(1)
        var result: Map<String, Any?>? = null
        val disclosures = mapOf(MMEConstants.DISCLOSURES.LOCATION to false, MMEConstants.DISCLOSURES.PHONE_STATE to true)
        // The reply map echoes the caller's transaction id, and the same id goes out as the
        // aggregate_log's transaction_id.
        MMEWrapper.sendDeviceData(context, "tx-1", disclosures) { _, map, _ -> result = map; done.countDown() }
        assertTrue(done.await(30, TimeUnit.SECONDS))
        assertEquals(mapOf("transactionId" to "tx-1"), result)
        assertEquals("tx-1", server.objectsOfType("aggregate_log").single().get("transaction_id").asString)
        // without a transaction id (the two-argument form) one is generated and sent
        val generated = CountDownLatch(1)
        MMEWrapper.sendDeviceData(context) { _, map, _ -> result = map; generated.countDown() }
        assertTrue(generated.await(30, TimeUnit.SECONDS))
        // last() picks the second aggregate_log, whose id must equal the generated one handed back
        // to the callback.
        assertEquals(result!!["transactionId"], server.objectsOfType("aggregate_log").last().get("transaction_id").asString)
    }

    @Test fun customEventLog() {
        SdkTestSupport.registered(context, server)
        val controller = MMEController.getInstance()
        // Invoking SendLogsLambda directly bypasses the wrapper; the custom map arrives under
        // data.vars of a custom_event object.
        runBlocking { SendLogsLambda(server.url("/log"), mapOf("screen" to "pay"), controller, "tx-2", emptyMap(), MMEConstants.MLEventType.PAYMENT)() }
        assertEquals("pay", server.objectsOfType("custom_event").single().getAsJsonObject("data").getAsJsonObject("vars").get("screen").asString)
        // An empty custom map is refused with InvalidParameterException.
        val empty = assertThrows(InvalidParameterException::class.java) {
            runBlocking { SendLogsLambda(server.url("/log"), emptyMap(), controller, "tx-3", emptyMap(), MMEConstants.MLEventType.PAYMENT)() }
        }
        assertEquals("CustomLog parameter is null or empty", empty.message)
    }

    @Test fun unregisterPostsAndClearsLocalState() {
        val manager = SdkTestSupport.startBehindKeyCheck(context, server)
        // The coroutine is invoked with the runBlocking scope as its argument; it posts one
        // unregister object, after which the manager reports itself uninitialized.
        runBlocking { UnregisterCoroutine(MMEController.getInstance(), context, server.url("/register"))(this) }
        assertEquals(1, server.objectsOfType("unregister").size)
        assertFalse(manager.isInitialized())
    }

    /**
     * Each change to the keys reaches the keystore file, which a new KeyStoreManager reads as after an
     * app restart. The file is read as Android reads it, as BKS; the JDK's PKCS12 drops its
     * password-less entries.
     */
    @Test fun keyChangesOutliveARestart() {
        // The JVM-wide default is saved so that finally can restore it for the tests that follow
        // in the same process.
        val type = Security.getProperty("keystore.type")
        // BKS is supplied by Bouncy Castle, so the provider has to be registered before the
        // default keystore type names it.
        Security.addProvider(BouncyCastleProvider())
        Security.setProperty("keystore.type", "BKS")
        try {
            KeyStoreManager(context).apply { createRsaKey(); generateAesKey("box") }
            // Each step uses a new KeyStoreManager, so every step reads only what the earlier
            // instances wrote to the file.
            val sealed = KeyStoreManager(context).encrypt("box", "secret".toByteArray())
            assertEquals("secret", String(KeyStoreManager(context).decrypt("box", sealed)))
            KeyStoreManager(context).clearKeys()
            // After clearKeys the RSA key is gone, and getPublicKey fails with
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException::class.java) { KeyStoreManager(context).getPublicKey() }
            KeyStoreManager(context).deleteKey("box")
            // With the AES entry deleted, encrypt under that alias fails with
            // NullPointerException.
            assertThrows(NullPointerException::class.java) { KeyStoreManager(context).encrypt("box", sealed) }
        } finally {
            Security.setProperty("keystore.type", type)
        }
    }

    @Test fun offlinePayloadsThroughTheHostTransport() {
        SdkTestSupport.registered(context, server)
        val mme = InMobileKoin.koin.get<MME>()
        // generateLogPayload builds the envelope without sending it; logName becomes the
        // transaction id, as the last assertion shows.
        val payload = runBlocking { mme.generateLogPayload(customLog = mapOf("k" to "v"), logName = "tx-4") }!!
        // The host-side sender posts the payload as multipart and returns the raw reply, which
        // handlePayload then decodes; for a log reply the decoded map is empty.
        val reply = runBlocking { InMobileKoin.koin.get<NetworkPayloadSender>().sendPayloadMultipartSuspendable(payload, server.url("/log")) }!!
        assertEquals(emptyMap<String, Any>(), runBlocking { mme.handlePayload(reply) })
        assertEquals("tx-4", server.objectsOfType("aggregate_log").single().get("transaction_id").asString)
    }

    @Test fun errorReplies() {
        SdkTestSupport.registered(context, server)
        // Called without a callback inside runBlocking, sendDeviceData throws its failure, so each
        // case can be checked by exception type or message.
        fun send(): InMobileException = assertThrows(InMobileException::class.java) { runBlocking { MMEWrapper.sendDeviceData(context, "tx", null) } }
        // failNext shapes the next reply: a 500 becomes a network exception, an empty body an
        // invalid response, a missing signature a validation failure, and an expired licence its
        // own message.
        server.failNext("500")
        assertTrue(send() is InMobileNetworkException)
        server.failNext("empty")
        assertTrue(send() is InvalidResponseException)
        server.failNext("unsigned")
        assertEquals("Failed to validate response payload signature", send().message)
        server.failNext("license_expired")
        assertEquals("The SDK license is expired", send().message)
    }
}
