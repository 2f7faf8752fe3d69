package app.telemetry

import android.content.Context
import com.belnevio.InMobileConfig
import com.belnevio.InMobileFailedException
import kotlinx.coroutines.CoroutineScope
import java.io.File

class InitializeCoroutine(
    private val context: Context,
    private val config: InMobileConfig?,
    private val accountId: String
) {

    suspend operator fun invoke(scope: CoroutineScope): String {
        // The context must be registered before dependencies are checked or anything is resolved
        // from koin.
        ServiceLocator.withContext(context)
        DependencyChecker.verifyDependencies()
        // Refuses to start when Frida server binaries are present on the device
        val fridaFile = File("/data/local/tmp/frida-server")
        val fridaFileOld = File("/data/local/tmp/re.frida.server")
        if (fridaFile.exists() || fridaFileOld.exists()) {
            throw InMobileFailedException("Initialize failed, device is compromised")
        }

        // A config passed in wins, and properties are loaded only when it is null.
        val inMobileConfig = config
            ?: ConfigLoader.loadFromProperties(context, ServiceLocator.koin.get<JsonConverter>())
        val registrationManager = ServiceLocator.koin.get<RegistrationManager>()
        registrationManager.job(accountId = accountId, config = inMobileConfig)

        return "Setup complete for accountID ${inMobileConfig.accountID}"
    }

}
