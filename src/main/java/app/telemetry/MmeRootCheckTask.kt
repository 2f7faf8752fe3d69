/*
 * Passes the enabled flag to updateRemoteFlag on inMobile and returns the resulting RootLog.
 */
package app.telemetry

import com.belnevio.MME
import com.belnevio.RootLog

class MmeRootCheckTask(private val mme: MME, private val enabled: Boolean) {
    suspend fun run(): RootLog = this.mme.inMobile.updateRemoteFlag(this.enabled)
}
