/*
 * Checks that one device-data upload carries exactly the logs a server log config names, filled
 * from device state that Robolectric shadows set up before each test. The upload helper stores a
 * log config naming every ClientLogType, registers the SDK against RiskServerStandIn, and runs
 * sendDeviceData off the main thread while the test thread pumps the main looper. The tests then
 * read back what the server received: the aggregate_log data, the request metadata and the
 * separate message-digest object. Other tests cover turning disclosures off, which remote logs get
 * reported as disabled, and model scoring attached to logged events.
 */
package app.telemetry

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import com.belnevio.MMEConstants.DISCLOSURES
import com.belnevio.MMEConstants.MLEventType
import com.belnevio.MMEWrapper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import standin.RiskServerStandIn

/** sendDeviceData uploads the logs the server's log config names, read back at the stand-in server. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DeviceDataUploadTest {
    /**
     * Robolectric's application. The device setup and every SDK call use it, so they all see the
     * same shadowed system services.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val server = RiskServerStandIn(0)

    /**
     * Runs before each test so that state left by earlier tests does not carry over.
     */
    @Before fun reset() = SdkTestSupport.reset()

    /** Closing the SDK's Koin drops the singletons its shared module definitions hold. */
    @After fun stop() {
        server.close()
        InMobileKoin.koin.close()
    }

    /** Registers with a log config naming every log, sends, and returns the aggregate log's data. */
    private fun upload(disclosures: Map<DISCLOSURES, Boolean>): JsonObject {
        // Quotes each log's client name and joins them with commas, for example "a","b", so the
        // config's entry array names every log type.
        val names = ClientLogType.values().joinToString(",") { "\"${it.clientName}\"" }
        // The config is stored on the server before registration.
        server.signatureLists["log_config"] = JsonParser.parseString("""{"type":"log_config","version":"1","entry":[$names]}""").asJsonObject
        SdkTestSupport.registered(app, server)
        // Current locations are handed over on the main thread.
        val sent = GlobalScope.async(Dispatchers.IO) { MMEWrapper.sendDeviceData(app, "tx-9", disclosures) }
        // Polls every 10 ms until the upload finishes, running any main-thread work posted in the
        // meantime.
        while (!sent.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // The result map echoes the transaction id passed in. The !! fails the test if the upload
        // returned null.
        assertEquals("tx-9", runBlocking { sent.await() }!!["transactionId"])
        // single() fails when no aggregate_log reached the server, and also when more than one
        // did.
        return server.objectsOfType("aggregate_log").single().getAsJsonObject("data")
    }

    /**
     * First entry of the named log array. It throws when the array is empty, and fails when the
     * log is absent.
     */
    private fun JsonObject.first(log: String) = getAsJsonArray(log).first().asJsonObject

    /**
     * Reads each field as a string and maps JSON null to Kotlin null. A field that is missing
     * entirely fails on the isJsonNull call instead.
     */
    private fun JsonObject.texts(vararg names: String) = names.map { get(it).let { value -> if (value.isJsonNull) null else value.asString } }

    @Before
    fun device() {
        // app.grant is an extension defined elsewhere in the tests. Granting these two permissions
        // lets the location and telephony logs be collected whenever their disclosures are true.
        app.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        // The broadcast is sticky, so a receiver registered later still reads level 45.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45))
        ShadowBuild.setManufacturer("Acme")
        // The same ANDROID_ID comes back raw as device_id_1 and hashed as androidID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            // The operator code and subscriber id set here are the values that the telephony log
            // assertions expect.
            setSimOperator("310260")
            setSubscriberId("310260000000001")
        }
        // The last-known GPS location gets the current elapsed-realtime clock instead of the
        // default of zero.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() }
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
            // With the network provider off, GPS is the only location source that stays enabled.
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        }
    }

    @Test
    fun eachLogOfTheConfigAndTheMetadata() {
        // Both disclosures are on, so every log in the config may be collected.
        val logs = upload(mapOf(DISCLOSURES.LOCATION to true, DISCLOSURES.PHONE_STATE to true))
        val metadata = server.received.last().getAsJsonObject("metadata")
        // Turns the identity array of name/value pairs into a map. A repeated name keeps its last
        // value.
        val identity = metadata.getAsJsonArray("identity").associate { it.asJsonObject["name"].asString to it.asJsonObject["value"].asString }

        // root_check_logs gives way to root_deep_check_logs; the digest is an object of its own
        val collected = ClientLogType.values().filter { it.dataIdentifier() != null }.map { it.clientName } - "root_check_logs"
        // Compares as sets, so order does not matter. An extra log or a missing one fails the
        // test.
        assertEquals(collected.toSet(), logs.keySet())
        assertEquals("45", logs.first("battery_info_logs").texts("level").single())
        // The operator code "310260" is split into a country code "310" and a network code "260".
        assertEquals(listOf("310", "260", "310260000000001"), logs.first("telephony_info_logs").texts("mobile_country_code", "mobile_network_code", "subscriber_id"))
        assertEquals(listOf("52.5", "13.4"), logs.first("gps_location_logs").texts("latitude", "longitude"))
        assertEquals("52.5", logs.first("polling_gps_location_logs").texts("latitude").single())
        assertEquals("Acme", logs.first("device_info_logs").texts("manufacturer").single())
        assertEquals("a1b2c3", logs.first("augmented_device_info_logs").texts("device_id_1").single())
        // The digest never appears among the aggregate logs. It arrives as exactly one object of
        // its own type.
        assertEquals(1, server.objectsOfType("android_message_digest").size)
        // Expects the same score that a fresh EmulatorDetector computes on this device.
        assertEquals(EmulatorDetector.getScore(EmulatorDetector(app)), metadata["emulatorScore"].asInt)
        // androidID holds the sha256Hex of the ANDROID_ID, while device_id_1 holds it unchanged.
        // Only these two keys are compared.
        assertEquals(mapOf("androidID" to "a1b2c3".sha256Hex(), "device_id_1" to "a1b2c3"), identity.filterKeys { it == "androidID" || it == "device_id_1" })
        assertEquals("Acme", metadata.getAsJsonArray("deviceInfo").single { it.asJsonObject["name"].asString == "manufacturer" }.asJsonObject["value"].asString)
        // Every log is named in the config and both disclosures are granted, so no log is reported
        // as disabled.
        assertEquals(0, metadata.getAsJsonObject("disabledLogs").getAsJsonArray("disabled_logs").size())
    }

    @Test
    fun undisclosedLocationAndPhoneStateStayOut() {
        val logs = upload(mapOf(DISCLOSURES.LOCATION to false, DISCLOSURES.PHONE_STATE to false))

        // Both location arrays must be present but empty. getAsJsonArray returns null for a
        // missing key, and that would fail here too.
        assertEquals(0, logs.getAsJsonArray("gps_location_logs").size() + logs.getAsJsonArray("polling_gps_location_logs").size())
        // Turning PHONE_STATE off removes only the subscriber id. The country code, which comes
        // from the SIM operator, stays.
        assertEquals(listOf("310", null), logs.first("telephony_info_logs").texts("mobile_country_code", "subscriber_id"))
    }

    /** Of the logs the server's instruction set leaves to the server, only those this device could collect are reported. */
    @Test
    fun onlyCollectibleRemoteLogsAreReportedDisabled() {
        // The config names one log the device can gather and clipboard_logs.
        server.signatureLists["log_config"] = JsonParser.parseString("""{"type":"log_config","version":"1","entry":["battery_info_logs","clipboard_logs"]}""").asJsonObject
        SdkTestSupport.registered(app, server)
        val remote = InMobileKoin.koin.get<RemoteConfigStore>()
        // The current entitlements are kept, re-serialised with Gson, and both logs are handed to
        // the server as remote logs.
        remote.storeInstructionSet("""{"entitlements":${Gson().toJson(remote.getEntitlements())},"remote_logs":["battery_info_logs","clipboard_logs"]}""")

        // Calls the log manager directly with a null argument, skipping the full upload.
        val result = runBlocking { InMobileKoin.koin.get<LogConfigManager>().collectLogs(null) }
        // clipboard_logs does not appear in the list, and battery_info_logs does.
        assertEquals(listOf("battery_info_logs"), result.disabledLogs.toList())
    }

    @Test
    fun anEventTypeSendsTheStoredModelsScoring() {
        // model_data is itself a JSON string that maps the login event type to the score 0.83.
        server.models.add(JsonParser.parseString("""{"model_id":7,"model_version":"1.2","model_data":"{\"login\":0.83}","enabled":true}"""))
        val sync = SdkTestSupport.registered(app, server)
        // Two events are logged in order, one with LOGIN and one with no event type, and each
        // produces its own aggregate_log.
        runBlocking { sync.logEvent(eventType = MLEventType.LOGIN); sync.logEvent() }
        // Destructuring takes the first two aggregate logs and fails if there are fewer. A missing
        // result field gives null.
        val (scored, unscored) = server.objectsOfType("aggregate_log").map { it["mobile_risk_model_result"] }

        val result = scored.asJsonObject.getAsJsonObject("data").getAsJsonArray("results").single().asJsonObject
        assertEquals(listOf("7", "login", "0.83"), result.texts("model_id", "event_type", "prediction_value"))
        // Passes both when the unscored log has no result field and when that field is JSON null.
        assertNull(unscored?.takeUnless { it.isJsonNull })
    }
}
