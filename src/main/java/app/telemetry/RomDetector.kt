/*
 * Guesses which custom Android ROM the device runs by checking kernel version text, build fields
 * and system features in a fixed order. It returns a short label, or "stock" when nothing matches.
 */
package app.telemetry

import android.content.Context
import android.os.Build

class RomDetector(private val appContext: Context) {

    fun detectRom(): String {
        // This may be null, and then the safe calls below compare null with true, so those
        // branches are skipped.
        val systemVersion = System.getProperty("os.version")

        val packageManager = appContext.packageManager

        // The first match wins, so the order decides the label: for example, a PRODUCT of cm_x
        // with no earlier hit yields cyanogen. Some checks ignore case and others do not.
        return if (systemVersion?.contains("cyanogen", true) == true || systemVersion?.contains(
                "-CM-",
                false
            ) == true
        ) {
            "cyanogen"
        } else if (systemVersion?.contains("purity", false) == true) {
            "purity"
        } else if (Build.DISPLAY.contains("lineage", true) || Build.USER.contains(
                "lineage",
                true
            )
        ) {
            "lineage"
        } else if (Build.USER.contains("paranoid", true)) {
            "paranoid"
        } else if (Build.PRODUCT.contains("cm_", true)) {
            "cyanogen"
        } else if (Build.PRODUCT.contains("omni", false)) {
            "omni"
        } else if (Build.PRODUCT.contains("du_", false) || Build.HOST.contains("romhost", true)) {
            "dirty unicorn"
        } else if (packageManager.hasSystemFeature("com.cyanogenmod.android")) {
            "cyanogen"
        } else if (packageManager.hasSystemFeature("com.carbon.android")) {
            "carbon"
        } else {
            "stock"
        }
    }
}
