package app.telemetry

import com.belnevio.MME
import com.belnevio.MMEController
import com.belnevio.MMEWrapper

import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf

object AppModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            // Resolved lazily from the wrapper singleton, so declaration order within the module
            // doesn't matter.
            single<MME> { get<MMEWrapper>().mme }
            single<MMEController> { get<MMEWrapper>().controller }
            single<MMEWrapper> { MMEWrapper.instance }
            // Bound under PayloadSender too, so both types resolve to the same single instance.
            singleOf(::NetworkPayloadSender) { bind<PayloadSender>() }
            singleOf(::ThreatSignatureSync)
            singleOf(::ApiClient)
        }
    }
}
