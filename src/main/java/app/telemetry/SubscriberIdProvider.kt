/*
 * Returns the subscriber ID from the owner's TelephonyManager on each call; the result may be
 * null.
 */
package app.telemetry

class SubscriberIdProvider(val owner: CellInfoReader) : () -> String? {
    override fun invoke() = owner.telephonyManager.subscriberId
}
