/*
 * Maps version info to its version description text.
 */
package app.telemetry

import com.belnevio.InMobileVersionInfo

object VersionDescriptionMapper : (InMobileVersionInfo) -> CharSequence {
    override fun invoke(info: InMobileVersionInfo): CharSequence = info.versionDescription
}
