package app.telemetry

import com.belnevio.MME
import com.belnevio.MMEController
import com.belnevio.MMENetworking
import com.belnevio.MMEWrapper

import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf

object AppModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            // Lazy singletons, so declaration order within the module doesn't matter.
            singleOf(::MME)
            singleOf(::MMEController)
            single<MMEWrapper>(definition = MMEWrapperFactory)
            // Bound under MMENetworking too, so both types resolve to the same single instance.
            singleOf(::NetworkPayloadSender) { bind<MMENetworking>() }
            singleOf(::ThreatSignatureSync)
            singleOf(::ApiClient)
        }
    }
}
