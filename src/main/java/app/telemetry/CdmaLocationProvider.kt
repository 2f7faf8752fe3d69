/*
 * Reads the owner's phone type and CDMA cell identity and returns latitude and longitude as a
 * pair, or null when data is missing.
 */
package app.telemetry

import android.telephony.TelephonyManager

class CdmaLocationProvider(private val owner: CellInfoReader) : () -> Pair<Int, Int>? {
  override operator fun invoke(): Pair<Int, Int>? = cdmaLocation()
  fun cdmaLocation(): Pair<Int, Int>? {
    // A null phone type, or any type other than CDMA, returns null; either coordinate equal to
    // Int.MAX_VALUE also gives null.
    return when (owner.phoneType ?: return null) {
      TelephonyManager.PHONE_TYPE_CDMA -> owner.cdmaCellIdentity?.let {
        if (it.latitude != Int.MAX_VALUE && it.longitude != Int.MAX_VALUE) Pair(
          it.latitude,
          it.longitude
        ) else null
      }
      else -> null
    }
  }
}
