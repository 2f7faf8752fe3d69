/*
 * Returns the networks the system's ConnectivityManager reports, looked up through the context
 * held by the given NetworkInfoProvider.
 */
package app.telemetry

import android.net.ConnectivityManager
import android.net.Network

import androidx.core.content.ContextCompat

class NetworksProvider internal constructor(private val provider: NetworkInfoProvider) : () -> Array<Network> {

    override fun invoke(): Array<Network> {
        // A missing service throws IllegalStateException instead of yielding an empty array.
        val cm = ContextCompat.getSystemService(provider.context, ConnectivityManager::class.java)
            ?: throw IllegalStateException(
                "Unable to obtain a system service of type " + ConnectivityManager::class.qualifiedName
            )
        @Suppress("DEPRECATION")
        return cm.allNetworks
    }
}
