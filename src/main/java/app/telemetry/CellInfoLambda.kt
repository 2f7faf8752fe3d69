package app.telemetry

import android.annotation.SuppressLint
import android.telephony.CellInfo

/** The cells the reader's telephony manager sees; needs the fine location permission. */
class CellInfoLambda(private val reader: CellInfoReader) : () -> List<CellInfo>? {
    @SuppressLint("MissingPermission")
    override fun invoke(): List<CellInfo>? = reader.telephonyManager.allCellInfo
}
