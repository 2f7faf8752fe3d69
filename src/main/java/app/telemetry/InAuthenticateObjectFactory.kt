/*
 * Builds the request objects for enrolling a device token, updating that enrollment, querying
 * pending messages and acknowledging a message. Three methods wrap InAuthenticateAppObjData in an
 * ApplicationObject under a fixed action string, while pendingMessageObject returns the
 * pending-message data object itself. The methods share no state and can be called in any order.
 */
package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.appobjectdata.InAuthenticateAppObjData
import com.belnevio.sse.models.appobjectdata.InAuthenticatePendingMessageAppObjData
import com.belnevio.sse.models.appobjectdata.InAuthenticateUniqueID
import com.belnevio.sse.models.appobjects.ApplicationObject

class InAuthenticateObjectFactory {

    /**
     * Uses the same data shape as enrollment, with only deviceToken set; the two differ only in
     * their action string.
     */
    fun updateEnrollment(deviceToken: String): IApplicationObject {
        return ApplicationObject(
            "update_inauthenticate_enrollment",
            InAuthenticateAppObjData(deviceToken = deviceToken)
        )
    }

    fun enrollment(token: String): IApplicationObject {
        return ApplicationObject(
            "inauthenticate_enrollment",
            InAuthenticateAppObjData(deviceToken = token)
        )
    }

    fun pendingMessageObject(uniqueId: String?): IApplicationObject {
        // A null ID gives a pending-message object with no data; otherwise the ID is wrapped in
        // InAuthenticateUniqueID.
        return if (uniqueId != null) {
            InAuthenticatePendingMessageAppObjData(data = InAuthenticateUniqueID(uniqueId))
        } else {
            InAuthenticatePendingMessageAppObjData()
        }
    }

    /**
     * The confirmation ID comes from the message being answered; deviceToken and priority may be
     * null and pass through as given.
     */
    fun acknowledgeMessage(
        inAuthenticateMessage: InAuthenticateMessage,
        response: String,
        deviceToken: String?,
        priority: String?
    ): IApplicationObject {
        return ApplicationObject(
            "acknowledge_inauthenticate_message",
            InAuthenticateAppObjData(
                confirmationId = inAuthenticateMessage.confirmationID,
                response = response,
                priority = priority,
                deviceToken = deviceToken
            )
        )
    }
}
