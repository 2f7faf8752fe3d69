/*
 * Initializes an MME instance once its inputs pass checks. The context first goes through
 * InMobileBridge.requireContext. A null account GUID or null server keys raise
 * InvalidParameterException before mme.init runs, while userId and userDetails pass through even
 * when null.
 */
package app.telemetry

import android.content.Context
import com.belnevio.InvalidParameterException
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class InitMmeWithUserDetailsLambda(
    private val mme: MME,
    private val context: Context,
    private val accountGuid: String?,
    private val serverKeys: ByteArray?,
    private val userId: String?,
    private val userDetails: String?
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        val ctx = InMobileBridge.requireContext(context)

        val accountGuidValue = accountGuid
            ?: throw InvalidParameterException("AccountGUID is null or empty during initialize")
        val serverKeysValue = serverKeys
            ?: throw InvalidParameterException("ServerKeysMessage is null or empty during initialize")

        // userId and userDetails may still be null here; only the first two values are required.
        mme.init(ctx, accountGuidValue, serverKeysValue, userId, userDetails)
        // Callers get this fixed string only when mme.init returns without throwing.
        return "SUCCESS"
    }
}
