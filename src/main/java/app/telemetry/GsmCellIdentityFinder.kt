/*
 * Picks the identity of the last GSM entry in the reader's cell list; null when the phone type
 * isn't GSM or no such entry exists.
 */
package app.telemetry

import android.telephony.CellIdentityGsm
import android.telephony.CellInfoGsm
import android.telephony.TelephonyManager

class GsmCellIdentityFinder(private val cellInfoReader: CellInfoReader) : () -> CellIdentityGsm? {
	override fun invoke(): CellIdentityGsm? = if (cellInfoReader.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
		cellInfoReader.cellInfoList?.filterIsInstance<CellInfoGsm>()?.lastOrNull()?.cellIdentity
	} else {
		null
	}
}
