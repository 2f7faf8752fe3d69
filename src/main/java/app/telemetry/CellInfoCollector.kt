package app.telemetry

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import com.belnevio.MMEConstants
import kotlin.coroutines.coroutineContext

/**
 * Serves the serving cell (tower id, area code, CDMA base station position) and the subscriber id.
 * The cell needs the fine location permission and disclosure, the subscriber id the phone state
 * ones.
 */
class CellInfoCollector(private val context: Context, disclosureService: DisclosureHolder) : CheckProvider {
    private val cellDisclosure = DisclosureManager(
        context, disclosureService,
        names = listOf(Manifest.permission.ACCESS_FINE_LOCATION),
        types = listOf(MMEConstants.DISCLOSURES.LOCATION),
    )
    private val phoneStateDisclosure = DisclosureManager(
        context, disclosureService,
        names = listOf(Manifest.permission.READ_PHONE_STATE),
        types = listOf(MMEConstants.DISCLOSURES.PHONE_STATE),
    )

    override val checks: List<DataIdentifier<*>> = listOf(
        SensorFieldRegistry.cellTowerId,
        SensorFieldRegistry.localAreaCode,
        SensorFieldRegistry.cellTowerLatitude,
        SensorFieldRegistry.cellTowerLongitude,
        SensorFieldRegistry.subscriberId,
    )

    override suspend fun fetch(id: DataIdentifier<*>): Any? {
        val registry = SensorFieldRegistry
        (if (id == registry.subscriberId) phoneStateDisclosure else cellDisclosure).detect()?.let { return it }
        // One reader per evaluation, so the cell list is read once for all the fields.
        val cache = coroutineContext[EvalCache]
        val reader = cache?.restoreValue(CellInfoReaderKey) ?: CellInfoReader(
            this,
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return PhonePermissions.telephonyPermission,
        ).also { cache?.storeValue(CellInfoReaderKey, it) }
        return when (id) {
            registry.cellTowerId -> (reader.gsmCellIdentity?.cid ?: reader.cdmaCellIdentity?.basestationId)?.known()
            registry.localAreaCode -> (reader.gsmCellIdentity?.lac ?: reader.cdmaCellIdentity?.networkId)?.known()
            registry.cellTowerLatitude -> reader.cellLocation?.first
            registry.cellTowerLongitude -> reader.cellLocation?.second
            registry.subscriberId -> reader.operatorName
            else -> null
        }
    }

    /** The platform reports an unknown cell field as Int.MAX_VALUE. */
    private fun Int.known(): Int? = takeIf { it != Int.MAX_VALUE }
}
