package app.telemetry

import android.content.Context
import com.belnevio.InvalidParameterException
import com.belnevio.MME
import kotlinx.coroutines.CoroutineScope

class InitializeSdkLambda2(
    private val mme: MME,
    private val context: Context,
    private val accountGuid: String?,
    private val serverKeys: ByteArray?,
    private val clientKey: String?,
    private val sdkKey: String?
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        // The context is checked before the account GUID and server keys, so its failure is raised
        // first.
        val ctx = InMobileBridge.requireContext(context)

        val accountGuidValue = accountGuid
            ?: throw InvalidParameterException("AccountGUID is null or empty during initialize")
        val serverKeysValue = serverKeys
            ?: throw InvalidParameterException("ServerKeysMessage is null or empty during initialize")

        // clientKey and sdkKey may still be null here; only the first two values are required.
        mme.init(ctx, accountGuidValue, serverKeysValue, clientKey, sdkKey)
        return "SUCCESS"
    }
}
