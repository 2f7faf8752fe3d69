/*
 * Fetches a RootLog from mme.getRootDetectionState, always passing false, whenever invoked.
 */
package app.telemetry

import com.belnevio.MME
import com.belnevio.RootLog
import kotlinx.coroutines.CoroutineScope

class ShallowRootDetectionLambda(private val mme: MME) {
    suspend operator fun invoke(scope: CoroutineScope): RootLog {
        return mme.getRootDetectionState(false)
    }
}
