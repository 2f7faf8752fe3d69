package app.telemetry

import com.belnevio.InMobileVersionInfo
import com.belnevio.InMobileVersionInfoService
import java.util.ServiceLoader

/**
 * A library flavour. [Current] is the build flavour the runtime module reports; a flavour this
 * list does not know ranks below all of them.
 */
internal class Version private constructor(val value: String) {

    fun isAtLeast(other: Version): Boolean = FLAVOURS.indexOf(value) >= FLAVOURS.indexOf(other.value)

    override fun toString(): String = value

    companion object {
        private val FLAVOURS = listOf("FULL")

        val Full = Version("FULL")

        val Current: Version by lazy {
            val runtime = ServiceLoader.load(InMobileVersionInfoService::class.java)
                .map { it.getRuntimeVersionInfo() }
                .firstOrNull { it.moduleId == "inmobile-runtime" }
            Version(runtime?.extras?.get(InMobileVersionInfo.EXTRA_BUILD_FLAVOR).orEmpty())
        }
    }
}
