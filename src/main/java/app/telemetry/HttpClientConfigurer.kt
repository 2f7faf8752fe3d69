/*
 * Passes an OkHttp client builder through unchanged, adding no settings.
 */
package app.telemetry

import okhttp3.OkHttpClient

object HttpClientConfigurer {
    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }
}
