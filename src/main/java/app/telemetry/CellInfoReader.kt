/*
 * Exposes telephony details as lazily computed properties, each built by a helper given this
 * reader, so helpers can read telephonyManager and other properties such as phoneType.
 */
package app.telemetry

import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityGsm
import android.telephony.CellInfo
import android.telephony.TelephonyManager

class CellInfoReader(private val collector: CellInfoCollector, val telephonyManager: TelephonyManager) {
	/**
	 * PUBLICATION mode lets concurrent threads each run the initializer, but only the first value
	 * stored is kept and seen by all readers.
	 */
	val phoneType: Int? by lazy(LazyThreadSafetyMode.PUBLICATION, PhoneTypeProvider(this))
	val cellInfoList: List<CellInfo>? by lazy(LazyThreadSafetyMode.PUBLICATION, CellInfoLambda(this))
	val cdmaCellIdentity: CellIdentityCdma? by lazy(LazyThreadSafetyMode.PUBLICATION, CdmaCellLookup(this)::cdmaIdentity)
	val gsmCellIdentity: CellIdentityGsm? by lazy(LazyThreadSafetyMode.PUBLICATION, GsmCellIdentityFinder(this))
	val cellLocation: Pair<Int, Int>? by lazy(LazyThreadSafetyMode.PUBLICATION, CdmaLocationProvider(this))
	val operatorName: String? by lazy(LazyThreadSafetyMode.PUBLICATION, SubscriberIdProvider(this))
}
