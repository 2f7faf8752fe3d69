package app.telemetry

/** The phone type (GSM, CDMA, ...) of the reader's telephony manager. */
class PhoneTypeProvider(private val reader: CellInfoReader) : () -> Int? {
    override fun invoke(): Int? = reader.telephonyManager.phoneType
}
