package app.telemetry

import android.content.Context
import com.belnevio.InMobileConfig
import com.belnevio.InMobileFailedException
import kotlinx.coroutines.CoroutineScope
import java.io.File

class InitializeCoroutine(
    private val context: Context,
    private val config: InMobileConfig?,
    private val accountId: String?
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        // The context must be registered before dependencies are checked or anything is resolved
        // from koin.
        InMobileKoin.withContext(context)
        DependencyChecker.check()
        // Refuses to start when Frida server binaries are present on the device
        val fridaFile = File("/data/local/tmp/frida-server")
        val fridaFileOld = File("/data/local/tmp/re.frida.server")
        if (fridaFile.exists() || fridaFileOld.exists()) {
            throw InMobileFailedException("Initialize failed, device is compromised")
        }

        // A config passed in wins, and properties are loaded only when it is null.
        val inMobileConfig = config
            ?: ConfigLoader.load(context, InMobileKoin.koin.get<JsonConverter>())
        val registrationManager = InMobileKoin.koin.get<RegistrationManager>()
        registrationManager.register(accountGuid = accountId, configurationFile = inMobileConfig)

        return "Setup complete for accountID ${inMobileConfig.accountID}"
    }

}
