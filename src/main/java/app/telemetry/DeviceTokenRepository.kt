/*
 * Turns device-token and InAuthenticate message operations into payload bytes by wrapping one
 * InAuthenticateObjectFactory object in a list for ResponseProcessor.buildPayload.
 * updateDeviceToken records its token in GreyColorBox so isStoredToken can compare against it
 * later, and parseMessageList decodes incoming lists with the JsonConverter's Gson.
 */
package app.telemetry

import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.belnevio.InAuthenticateMessage
import com.belnevio.InvalidParameterException
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.Response
import java.lang.reflect.Type

/**
 * Builds the device token and InAuthenticate message payloads.
 */
class DeviceTokenRepository constructor(private val greyBox: GreyColorBox, private val opaqueObjectService: ResponseProcessor, private val serializationService: JsonConverter) {

    internal companion object {
        /**
         * Substituted when no token is given, both for updateDeviceToken's stored value and for
         * deviceTokenObject's enrollment.
         */
        const val DEVICE_TOKEN_KEY = "deviceToken"

        const val IA_DEVICE_TOKEN_KEY = "ia_device_token"

        /**
         * Built once so Gson knows the list element type, which erasure would otherwise hide.
         */
        val messageListType: Type = object : TypeToken<List<InAuthenticateMessage>>() {}.type
    }

    private val inAuthenticateFactory = InAuthenticateObjectFactory()

    suspend fun updateDeviceToken(deviceToken: String? = null): ByteArray {
        val token = if (deviceToken == null) DEVICE_TOKEN_KEY else deviceToken
        // Stored before the payload is built, so isStoredToken matches it even if buildPayload
        // throws.
        greyBox.putString(IA_DEVICE_TOKEN_KEY, token)
        return opaqueObjectService.buildPayload(listOf(inAuthenticateFactory.updateEnrollment(token)))
    }

    suspend fun acknowledgeMessage(inAuthenticateMessage: InAuthenticateMessage?, response: String, deviceToken: String?, priority: String?): ByteArray {
        // A null message fails with InvalidParameterException before any payload is built.
        if (inAuthenticateMessage == null) {
            throw InvalidParameterException("InAuthenticateMessage is null or empty")
        }
        return opaqueObjectService.buildPayload(listOf(inAuthenticateFactory.acknowledgeMessage(inAuthenticateMessage, response, deviceToken, priority)))
    }

    suspend fun sendPendingMessage(message: String?): ByteArray {
        return opaqueObjectService.buildPayload(listOf(inAuthenticateFactory.pendingMessageObject(message)))
    }

    fun deviceTokenObject(deviceToken: String?): IApplicationObject {
        return inAuthenticateFactory.enrollment(deviceToken ?: DEVICE_TOKEN_KEY)
    }

    fun parseMessageList(customerMessagesObj: Response.Obj): List<InAuthenticateMessage> {
        // Expects data to be a JSON object whose items field holds an array of messages.
        val messageArray: JsonArray = customerMessagesObj.data.asJsonObject.get("items").asJsonArray
        return serializationService.gson.fromJson(messageArray, messageListType)
    }

    fun isStoredToken(token: String?): Boolean {
        // Compares with the value updateDeviceToken stored under IA_DEVICE_TOKEN_KEY; after a call
        // with null, that value is DEVICE_TOKEN_KEY.
        return greyBox.getString(IA_DEVICE_TOKEN_KEY) == token
    }
}
