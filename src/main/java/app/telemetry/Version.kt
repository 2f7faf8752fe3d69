package app.telemetry

import com.belnevio.InMobileVersionInfo
import com.belnevio.InMobileVersionInfoService
import java.util.ServiceLoader

/**
 * Library tier: the build flavor that the runtime module reports in its version info.
 */
sealed class Version(val value: String) {
    object Full : Version("FULL")

    /** The tier of this build; empty when no runtime module reports a flavor. */
    object Current : Version(
        ServiceLoader.load(InMobileVersionInfoService::class.java)
            .map { it.getRuntimeVersionInfo() }
            .firstOrNull { it.moduleId == "inmobile-runtime" }
            ?.extras?.get(InMobileVersionInfo.EXTRA_BUILD_FLAVOR) ?: ""
    )

    /** Full is the top tier, so only a Full build is at least Full. */
    fun isAtLeast(tier: Version): Boolean = value == tier.value

    override fun toString(): String = value
}
