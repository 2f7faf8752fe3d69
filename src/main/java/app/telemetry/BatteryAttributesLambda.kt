package app.telemetry

import android.os.Bundle
import kotlin.coroutines.Continuation

/** Collects the battery attributes of the sticky battery intent's [extras] into a report. */
class BatteryAttributesLambda(
    private val extras: Bundle,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (AttributeCollector) -> Unit {
    override suspend fun invoke(collector: AttributeCollector) = collector.collectBatteryAttributes(extras)
}
