/*
 * Returns the identity of the last CDMA cell the reader lists, or null for non-CDMA phones, no
 * list, or no CDMA entry.
 */
package app.telemetry

import android.telephony.CellIdentityCdma
import android.telephony.CellInfoCdma
import android.telephony.TelephonyManager

class CdmaCellLookup(private val owner: CellInfoReader) {
	fun cdmaIdentity(): CellIdentityCdma? =
		if (owner.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
			null
		} else {
			owner.cellInfoList?.filterIsInstance<CellInfoCdma>()?.lastOrNull()?.cellIdentity
		}
}
