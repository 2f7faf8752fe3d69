/*
 * Checks enrollment tokens, pending-message retrieval and customer responses, each as a payload
 * sent to RiskServerStandIn's /inauthenticate URL. Before each test the SDK is reset and
 * registered against the server. Some payloads go through MMEController, which does its own
 * transport, and others are built by MME and posted through the SDK's NetworkPayloadSender. Each
 * test then reads the data of the last object of a given type that the server received. The error
 * cases use server.failNext and null arguments to check the exception types and messages.
 */
package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.InvalidParameterException
import com.belnevio.InvalidResponseException
import com.belnevio.MME
import com.belnevio.MMEController
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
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

/** Device token, pending messages and customer responses, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class InAuthenticateTest {
    private val server = RiskServerStandIn(0)
    private val url = server.url("/inauthenticate")
    /**
     * JSON for one pending message. Its fields map, in order, onto the InAuthenticateMessage that
     * the tests expect.
     */
    private val message = """{"confirmation_id":"c-1","priority":"high","event_id":"e-1","text":"Approve the transfer?"}"""

    @Before fun start() {
        SdkTestSupport.reset()
        SdkTestSupport.registered(RuntimeEnvironment.getApplication(), server)
    }

    @After fun stop() = server.close()

    /**
     * Looked up on every use, so the tests get whatever instance exists after the reset and
     * registration.
     */
    private val controller get() = MMEController.getInstance()
    private val mme get() = InMobileKoin.koin.get<MME>()

    /** The host's own transport for the payloads of [MME]. */
    private fun post(payload: ByteArray) = runBlocking { InMobileKoin.koin.get<NetworkPayloadSender>().sendPayloadMultipartSuspendable(payload, url) }!!

    /**
     * The last object of that type, so later sends of the same type replace earlier ones in the
     * assertions.
     */
    private fun sent(type: String) = server.objectsOfType(type).last().getAsJsonObject("data")

    @Test fun deviceTokenIsStoredAndSent() {
        // The request is built through ApiClient with the enrollment flag true and token
        // "token-0".
        post(runBlocking { InMobileKoin.koin.get<ApiClient>().inAuthenticateRequest(true, "token-0", emptyMap()) }!!)
        assertEquals("token-0", sent("inauthenticate_enrollment").get("deviceToken").asString)
        runBlocking { controller.updateDeviceToken("token-1", url) }
        assertEquals("token-1", sent("update_inauthenticate_enrollment").get("deviceToken").asString)
        // After updating to token-1, MME reports token-1 as the current token.
        assertTrue(runBlocking { mme.isTokenUpdated("token-1") })
        post(runBlocking { mme.generateUpdateDeviceTokenPayload("token-2") })
        assertEquals("token-2", sent("update_inauthenticate_enrollment").get("deviceToken").asString)
        // After the token-2 payload is generated and sent, token-1 no longer counts as updated.
        assertFalse(runBlocking { mme.isTokenUpdated("token-1") })
    }

    @Test fun pendingMessagesComeBackAsMessages() {
        server.messages.add(JsonParser.parseString(message))
        val messages = runBlocking { controller.getPendingMessagesFromServer(url, "device-1") }
        assertEquals(listOf(InAuthenticateMessage("c-1", "high", "e-1", "Approve the transfer?")), messages)
        assertEquals("device-1", sent("customer_messages_get").get("unique_id").asString)

        val reply = post(runBlocking { mme.generatePendingMessagesRequest("device-2") })
        // The handled reply carries the server's messages as a JSON string, which must parse to
        // the same list.
        assertEquals(server.messages, JsonParser.parseString(runBlocking { mme.handlePayload(reply) }["messages"] as String))

        // Makes the server's next reply fail, so fetching messages throws. A null unique id is
        // passed in this call.
        server.failNext("not_found")
        val error = assertThrows(InvalidResponseException::class.java) { runBlocking { controller.getPendingMessagesFromServer(url, null) } }
        assertEquals("Failed to handle pending messages payload", error.message)
    }

    @Test fun customerResponseAcknowledgesTheMessage() {
        val answered = InAuthenticateMessage("c-1", "high", "e-1", "Approve the transfer?")
        // A successful acknowledgement returns an empty map.
        assertEquals(emptyMap<String, Any>(), runBlocking { controller.sendCustomerResponse(url, answered, "accept", "token-1", answered.priority) })
        val ack = sent("acknowledge_inauthenticate_message")
        // The acknowledgement sends the confirmation id, the response, the token and the priority
        // taken from the message.
        assertEquals(listOf("c-1", "accept", "token-1", "high"), listOf("confirmationId", "response", "deviceToken", "priority").map { ack.get(it).asString })

        // A null message is rejected with InvalidParameterException.
        val error = assertThrows(InvalidParameterException::class.java) { runBlocking { controller.sendCustomerResponse(url, null, "accept", null, null) } }
        assertEquals("InAuthenticateMessage is null or empty", error.message)
    }
}
