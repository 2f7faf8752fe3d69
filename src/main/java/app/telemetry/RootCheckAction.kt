/*
 * Reports, when invoked, whether the owner's apiCore says the device is rooted.
 */
package app.telemetry

class RootCheckAction(private val owner: ThreatSignatureSync) {
    suspend operator fun invoke(): Boolean {
        return owner.apiCore.isRooted()
    }
}
