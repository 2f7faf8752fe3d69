package app.telemetry

import com.belnevio.InMobileVersionInfo
import kotlin.Comparator
import kotlin.comparisons.compareValues

/**
 * Compares two [InMobileVersionInfo] entries according to their corresponding module IDs.
 */
class ModuleIdComparator<T> : Comparator<InMobileVersionInfo> {
    /**
     * Natural order of moduleId; compareValues sorts a null moduleId first.
     */
    override fun compare(a: InMobileVersionInfo, b: InMobileVersionInfo): Int {
        return compareValues(a.moduleId, b.moduleId)
    }
}
