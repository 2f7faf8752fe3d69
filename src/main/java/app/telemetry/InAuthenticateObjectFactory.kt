package app.telemetry

import com.belnevio.InAuthenticateMessage
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.appobjectdata.InAuthenticateAppObjData
import com.belnevio.sse.models.appobjectdata.InAuthenticatePendingMessageAppObjData
import com.belnevio.sse.models.appobjectdata.InAuthenticateUniqueID
import com.belnevio.sse.models.appobjects.ApplicationObject

class InAuthenticateObjectFactory {

    /**
     * Same payload as enrollment; only the type string marks this as an update.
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

    fun pendingMessageObject(partialToken: String?): IApplicationObject {
        // A null token uses the no-argument constructor, so no unique ID is set here.
        return if (partialToken != null) {
            InAuthenticatePendingMessageAppObjData(data = InAuthenticateUniqueID(partialToken)) as IApplicationObject
        } else {
            InAuthenticatePendingMessageAppObjData() as IApplicationObject
        }
    }

    /**
     * The confirmation ID comes from the message being answered; text (the device token) and
     * guestToken (the priority) may be null and pass through as given.
     */
    fun acknowledgeMessage(
        inAuthenticateMessage: InAuthenticateMessage,
        response: String,
        text: String?,
        guestToken: String?
    ): IApplicationObject {
        return ApplicationObject(
            "acknowledge_inauthenticate_message",
            InAuthenticateAppObjData(
                confirmationId = inAuthenticateMessage.confirmationID,
                response = response,
                priority = guestToken,
                deviceToken = text
            )
        )
    }
}
