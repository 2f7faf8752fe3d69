/*
 * Reports the device latitude as a double parameter, taken through the shared Location helper.
 * getDeviceParameterResult hands LatitudeExtractor to getLocationField and maps each
 * LocationResult to a DeviceParameterResult, rejecting values outside -90 to 90. The companion's
 * decode routine builds IDENTIFIER from an encoded constant in two passes over a shared cursor.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import atd.strings.IndexCursor

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.HapticFeedbackEnabled
import com.adyen.threeds2.internal.deviceinfo.parameter.webview.WebViewUserAgent

internal class Latitude(
    private val location: Location
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        return when (val latitudeLocationResult = location.getLocationField(LatitudeExtractor)) {
            is LocationResult.Success -> latitudeLocationResult.field.takeIf {
                // The range check is inclusive: 90.0 is kept, while 90.5 fails it and becomes
                // NULL_OR_BLANK.
                it.toDouble() in -90.0..90.0
            }?.let { DeviceParameterResult.Success.DoubleValue(it.toDouble()) } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )

            // An empty location result and an out-of-range value both end as NULL_OR_BLANK.
            LocationResult.Failure.EmptyOrNull ->
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)

            LocationResult.Failure.MissingPermissions ->
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
    }

    /**
     * Supplies the latitude field as a function object for getLocationField.
     */
    private object LatitudeExtractor : (android.location.Location) -> Double {
        override fun invoke(location: android.location.Location) = location.latitude
    }

    companion object {
        /**
         * Used only after XOR with a second constant, once per character in the first pass.
         */
        private val seed: Long = -248002578347697680L

        @JvmField
        val IDENTIFIER: String = decode("", android.os.Process.getGidForName("") + 15288).intern()

        // Decodes an obfuscated string constant character by character using the given key.
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val cursor = IndexCursor()
            cursor.key = key
            val length = chars.size
            val mixed = LongArray(length)
            cursor.index = 0
            while (cursor.index < chars.size) {
                val index = cursor.index
                // The cursor is handed to mixChar along with each character, so its state can
                // affect every mixed value.
                mixed[index] = HapticFeedbackEnabled.mixChar(chars[index], cursor, cursor) xor
                    (seed xor 0xd47e510bbefc6a78UL.toLong())
                // The loop ends only through stepIndex moving cursor.index forward.
                WebViewUserAgent.stepIndex(cursor, cursor)
            }
            val decoded = CharArray(length)
            // The cursor is reset so the second pass walks the same indices from the start.
            cursor.index = 0
            while (cursor.index < chars.size) {
                val index = cursor.index
                // Each mixed Long is cut to its low 16 bits through toInt then toChar.
                decoded[index] = mixed[index].toInt().toChar()
                WebViewUserAgent.stepIndex(cursor, cursor)
            }
            return String(decoded)
        }
    }
}
