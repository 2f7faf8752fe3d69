/*
 * Returns the owner state manager's isInitialized result, nothing more.
 */
package app.telemetry

class FlagCheckCoroutine(private val owner: ThreatSignatureSync) {
    suspend fun run(): Boolean = owner.stateManager.isInitialized()
}
