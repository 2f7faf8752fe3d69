/*
 * Koin definition hook that also registers the NetworkPayloadSender bean under MMENetworking, so
 * lookups by either type find it.
 */
package app.telemetry

import com.belnevio.MMENetworking
import org.koin.core.definition.BeanDefinition

object NetworkingBeanRegistrar : (BeanDefinition<NetworkPayloadSender>) -> Unit {
    override fun invoke(definition: BeanDefinition<NetworkPayloadSender>) {

        definition.secondaryTypes += MMENetworking::class
    }
}
