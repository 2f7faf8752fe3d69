/*
 * Initializes the SDK with the context returned by the bridge check, requiring an account GUID and
 * server keys message and passing the user ID through.
 */
package app.telemetry

import android.app.Application
import com.belnevio.InvalidParameterException
import com.belnevio.MME

class InitMmeAction(
    private val mme: MME,
    private val application: Application,
    private val accountGuid: String?,
    private val serverKeysMessage: ByteArray?,
    private val userId: String?,
) {
    suspend operator fun invoke(): String {
        val activity = InMobileBridge.requireContext(application)

        // A null GUID or key message throws InvalidParameterException before init runs;
        // userDetails is always null.
        mme.init(
            context = activity,
            accountGUID = accountGuid
                ?: throw InvalidParameterException("AccountGUID is null or empty during initialize"),
            serverKeysMessage =
                serverKeysMessage
                    ?: throw InvalidParameterException("ServerKeysMessage is null or empty during initialize"),
            userID = userId,
            userDetails = null,
        )

        return "SUCCESS"
    }
}
