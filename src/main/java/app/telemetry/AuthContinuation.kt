/*
 * Suspending wrapper that calls owner.authenticate with payload, type and filter arguments null
 * and urlRedirect false.
 */
package app.telemetry

internal class AuthContinuation(private val owner: AttributeCollector) {
    suspend operator fun invoke(): Map<String, Any?>? = owner.authenticate(payload = null, urlRedirect = false, customType = null, authType = null, hostnameFilter = null)
}
