/*
 * Checks each device log by registering the providers that make it in a DatumResolver, resolving
 * one DataIdentifier, and reading fields of the first JSON entry. Robolectric shadows set up the
 * battery, settings, sensors, Wi-Fi, telephony, location, tasks and build values that each
 * provider reads. A shared DisclosureHolder is passed to providers by reference, so changing its
 * map mid-test changes what those same providers return on the next resolve. Some checks assert a
 * non-collected result type, such as DeniedPermission or MissingDisclosure, instead of data.
 * Sensor and polling-location logs resolve on an IO thread while the test thread feeds events and
 * idles the main looper.
 */
package app.telemetry

import android.Manifest
import android.app.Application
import android.content.Intent
import com.belnevio.sse.models.appobjects.AmdApplicationObject
import java.io.File
import android.app.ActivityManager
import android.content.ComponentName
import com.belnevio.MalwareLog
import org.robolectric.shadows.ShadowBuild
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowWifiInfo
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.Surface
import org.robolectric.shadows.ShadowCameraCharacteristics
import android.os.BatteryManager
import android.os.PowerManager
import android.provider.Settings
import com.belnevio.MMEConstants
import kotlinx.coroutines.runBlocking
import com.belnevio.sse.models.SignatureData
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each log of a group, as the registered providers make it from what the device holds. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DeviceLogsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A single holder shared by every provider in a test. Replacing its map later turns
     * disclosures off for providers that were already built.
     */
    private val disclosures = DisclosureHolder()
    /**
     * Shared across calls within a test, so providers registered by an earlier call can still
     * serve a later resolve.
     */
    private val resolver = DatumResolver()

    private fun grant(vararg permissions: String) = app.grant(*permissions)

    /** Registers the providers and resolves one log. */
    private fun log(key: DataIdentifier<JsonArray>, vararg providers: CheckProvider): DetectionResult = runBlocking {
        resolver.register(providers.toList())
        resolver.resolve(listOf(key)).getOrNull(key)!!
    }

    /**
     * The cast fails for any result other than collected data, such as DeniedPermission. first()
     * fails on an empty array.
     */
    private fun first(key: DataIdentifier<JsonArray>, vararg providers: CheckProvider): JsonObject =
        ((log(key, *providers) as CollectedValue<*>).value as JsonArray).first().jsonObject

    /**
     * getValue throws for a missing field. A JSON null is read as the text "null", which the
     * telephony check depends on.
     */
    private fun JsonObject.texts(vararg names: String) = names.map { getValue(it).jsonPrimitive.content }

    @Test
    fun batteryAndPowerManager() {
        // A sticky battery intent with level 45 of 100, USB power, charging status and raw
        // temperature 315.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315),
        )
        shadowOf(app.getSystemService(PowerManager::class.java)).apply {
            setIsPowerSaveMode(true)
            setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        }
        val battery = first(DeviceLogKeys.batteryLogKey, BatteryInfoProvider(app))
        val power = first(DeviceLogKeys.keyDeviceStateLog, PowerStateProvider(app))

        // Plug type and status are reported by their constant names, not as numbers.
        assertEquals(listOf("45", "100", "BATTERY_PLUGGED_USB", "BATTERY_STATUS_CHARGING", "315"),
            battery.texts("level", "scale", "plugged", "status", "temperature"))
        // Power-save mode is reported as "true", and the thermal status by its constant name.
        assertEquals(listOf("true", "THERMAL_STATUS_SEVERE"), power.texts("is_power_save_mode", "thermal_status"))
    }

    @Test
    fun grantedPermissionsAndSystemSettings() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // ADB_ENABLED "1" is reported as "true", while the stay-on value "3" is reported as it is
        // stored.
        Settings.Global.putString(app.contentResolver, Settings.Global.ADB_ENABLED, "1")
        Settings.Global.putString(app.contentResolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, "3")

        val permissions = first(DeviceLogKeys.grantedPermissions, PermissionsProvider(app))
        val settings = first(DeviceLogKeys.systemSettings, SettingsSnapshotProvider(app))

        // READ_SMS was never granted, so it reads "false".
        assertEquals(listOf("true", "false"), permissions.texts(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS))
        assertEquals(listOf("true", "3"), settings.texts("adb_enabled", "stay_on_while_plugged_in"))
    }

    @Test
    fun bluetoothAndItsMissingPermission() {
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        adapter.setName("Pixel")
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)

        // Without the scan and connect permissions, the result is DeniedPermission rather than
        // data.
        assertEquals(DeniedPermission::class, log(DeviceLogKeys.bluetoothState, BluetoothStateProvider(app, disclosures))::class)
        grant(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // After the grant, a fresh provider reports the adapter name and STATE_ON as "ON".
        assertEquals(listOf("Pixel", "ON"), first(DeviceLogKeys.bluetoothState, BluetoothStateProvider(app, disclosures)).texts("name", "state"))
    }

    @Test
    fun cameraAndScreen() {
        // Camera "1" faces front and has a flash, so the log reads "Front" and "true".
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", characteristics)
        val display = app.getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY)
        shadowOf(display).apply {
            // ROTATION_90 is reported as "landscape_right".
            setRotation(Surface.ROTATION_90)
            // 420 dpi gives a density of 420 / 160 = 2.625.
            setDensityDpi(420)
        }
        // The expected bounds come from the same display's real metrics, so the test does not
        // hard-code pixel sizes.
        val metrics = DisplayMetrics().also { display.getRealMetrics(it) }

        val camera = first(DeviceLogKeys.cameraInfo, CameraInfoProvider(app, disclosures))
        // Both display providers are registered for this one key.
        val screen = first(DeviceLogKeys.displayKey, DisplayProvider(app), ScreenInfoProvider(app, resolver))

        assertEquals(listOf("1", "Front", "true"), camera.texts("camera_id", "lens_facing", "flash_supported"))
        assertEquals(listOf("landscape_right", "${metrics.heightPixels}", "${metrics.widthPixels}", "2.625", "420"),
            screen.texts("orientation", "bounds_height", "bounds_width", "density", "density_dpi"))
    }

    @Test
    fun accelerometer() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        // Resolves on an IO thread because the scanner waits for sensor events that this thread
        // sends.
        val log = GlobalScope.async(Dispatchers.IO) { first(DeviceLogKeys.sensorDataLogKey, SensorScanner(app), LogsJsonProvider(resolver)) }
        val event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0.5f, 9.5f, 1.5f)).build()
        // The scanner registers and unregisters its listener on another thread.
        while (!log.isCompleted) { runCatching { shadowOf(sensors).sendSensorEventToListeners(event) }; Thread.sleep(5) }

        // The event values 0.5, 9.5 and 1.5 come back as the x, y and z readings.
        assertEquals(listOf("0.5", "9.5", "1.5"), runBlocking { log.await() }.texts("accelerometer_x", "accelerometer_y", "accelerometer_z"))
    }

    @Test
    fun wifiNeighborsAndConnectionAndNetworkDataUsage() {
        grant(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE)
        val wifi = app.getSystemService(WifiManager::class.java)
        wifi.isWifiEnabled = true
        // One neighbouring network, seen at level -40 on frequency 2412.
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { BSSID = "02:00:00:00:00:01"; level = -40; frequency = 2412 }))
        // The connected network's BSSID and RSSI are attached to the active network as Wi-Fi
        // transport info.
        val info = ShadowWifiInfo.newInstance().apply { shadowOf(this).setBSSID("02:00:00:00:00:02"); shadowOf(this).setRssi(-55) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().apply { shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI); shadowOf(this).setTransportInfo(info) })

        val neighbors = first(DeviceLogKeys.keyWlanScanLog, WifiScanProvider(app, disclosures))
        val connection = first(DeviceLogKeys.wifiConnection, NetworkInfoProvider(app))
        val usage = first(DeviceLogKeys.networkDataKey, NetworkStateProvider(app))

        // The scan log reports the neighbour from the scan results, not the connected network.
        assertEquals(listOf("02:00:00:00:00:01", "-40"), neighbors.texts("bssid", "level"))
        assertEquals(listOf("true", "02:00:00:00:00:02", "-55"), connection.texts("connected", "bssid", "rssi"))
        // Reported as "WIFI" because the active network's transport type is Wi-Fi.
        assertEquals("WIFI", usage.texts("connection_type").single())
    }

    /** TELEPHONY_INFO; PHONE_STATE=false leaves the phone-state values out, the others stay. */
    @Test
    fun telephonyAndPhoneStateDisclosure() {
        grant(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setPhoneType(TelephonyManager.PHONE_TYPE_GSM)
            setSimState(TelephonyManager.SIM_STATE_READY)
            setSimOperator("310260")
            setNetworkOperatorName("Carrier")
            setSubscriberId("310260000000001")
        }
        // The same provider instances serve both resolves. Only the disclosure map changes between
        // them.
        val providers = arrayOf(TelephonyInfoProvider(app), TelephonyCapabilitiesProvider(app, disclosures), CellInfoCollector(app, disclosures),
            DeviceReportProvider(resolver))

        val disclosed = first(DeviceLogKeys.carrierDataKey, *providers)
        // Replacing the map leaves every other disclosure out of it as well.
        disclosures.disclosures = mapOf(MMEConstants.DISCLOSURES.PHONE_STATE to false)
        val undisclosed = first(DeviceLogKeys.carrierDataKey, *providers)

        assertEquals(listOf("310", "260", "GSM", "Ready", "Carrier", "310260000000001"),
            disclosed.texts("mobile_country_code", "mobile_network_code", "phone_type", "sim_state", "network_name", "subscriber_id"))
        // subscriber_id becomes JSON null, read here as "null". The country code stays.
        assertEquals(listOf("310", "null"), undisclosed.texts("mobile_country_code", "subscriber_id"))
    }

    /** GPS_LOCATION and GPS_POLLING_LOCATION; LOCATION=false leaves the locations out. */
    @Test
    fun gpsLocationAndLocationDisclosure() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // The last-known location has no time set. The log reads it back with provider "gps".
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4 })
        val fetcher = LocationFetcher(app, disclosures)

        val location = first(DeviceLogKeys.locationArrayJsonKey, fetcher, LocationJsonProvider(app, disclosures, resolver))
        // Polling waits for a live location update, so it runs on an IO thread.
        val polling = GlobalScope.async(Dispatchers.IO) { first(DeviceLogKeys.pollingGpsLocation, LocationDataProvider(app, disclosures, resolver)) }
        while (!polling.isCompleted) {
            // Each pass sends a new location stamped with the current time and runs the main
            // looper so that it gets delivered.
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4; time = System.currentTimeMillis() })
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Turns LOCATION off for all providers built with this holder, including the ones already
        // registered.
        disclosures.disclosures = mapOf(MMEConstants.DISCLOSURES.LOCATION to false)

        assertEquals(listOf("52.5", "13.4", "gps"), location.texts("latitude", "longitude", "provider"))
        assertEquals(listOf("52.5", "13.4"), runBlocking { polling.await() }.texts("latitude", "longitude"))
        // No providers are passed here. The result comes from the fetcher and JSON provider
        // registered earlier in this test.
        assertEquals(MissingDisclosure::class, log(DeviceLogKeys.locationArrayJsonKey)::class)
        assertEquals(MissingDisclosure::class, log(DeviceLogKeys.pollingGpsLocation, LocationDataProvider(app, disclosures, resolver))::class)
    }

    @Test
    fun appActivityAndSpoofHistoryAndMalwareInfo() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // Task 7 belongs to this app's package, and task 8 belongs to another package.
        val ownTask = ActivityManager.RunningTaskInfo().apply { taskId = 7; baseActivity = ComponentName(app.packageName, "app.Main") }
        val otherTask = ActivityManager.RunningTaskInfo().apply { taskId = 8; baseActivity = ComponentName("other.app", "other.Main") }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ownTask, otherTask))
        // A mock last-known location makes mock_location read "true".
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { isMock = true })

        val activity = log(DeviceLogKeys.appActivityHistory, RunningTaskProvider(app)) as CollectedValue<*>
        val spoof = first(DeviceLogKeys.spoofHistory, FridaDetector(), TelemetryComponent(app, disclosures, resolver))
        // The lambda supplies signature file version "5" and one detected category.
        val malware = first(DeviceLogKeys.malwareInfo, MalwareLogProvider { MalwareLog("5", listOf("banker")) }, MessageLogJsonProvider(resolver))

        // Only task 7 is listed, so the other package's task is left out.
        assertEquals(listOf("7"), (activity.value as JsonArray).map { it.jsonObject.texts("task_id").single() })
        assertEquals(listOf("true", "false"), spoof.texts("mock_location", "frida_detected"))
        // detected_categories is a JSON array, so it is compared through its JSON text.
        assertEquals(listOf("5", "[\"banker\"]"), listOf(malware.texts("sig_file_version").single(), malware.getValue("detected_categories").toString()))
    }

    @Test
    fun deviceInfoAndAugmentedDeviceInfo() {
        // In the device info log, ADB_ENABLED "1" is reported as "1", unlike the "true" in the
        // settings log.
        Settings.Global.putString(app.contentResolver, Settings.Global.ADB_ENABLED, "1")
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("Phone 1")

        val device = first(DeviceLogKeys.deviceInfo, DeviceInfoProvider(app, RomDetector(app)))
        val augmented = first(DeviceLogKeys.augmentedDeviceInfo, AugmentedDeviceInfoProvider(app, resolver, disclosures))

        assertEquals(listOf("Acme", "Phone 1", "stock", "1"), device.texts("manufacturer", "model", "os_rom", "adb_enabled"))
        // The device field joins manufacturer and model with one space, "Acme" and "Phone 1"
        // giving "Acme Phone 1".
        assertEquals("Acme Phone 1", augmented.texts("device").single())
        // The boot id varies, so only its presence is checked.
        assertEquals(true, augmented.containsKey("boot_id"))
    }

    @Test
    fun messageDigestOfTheApk() {
        val apk = File.createTempFile("app", ".apk").apply { writeText("apk bytes"); deleteOnExit() }
        // Points the app's APK path at the temporary file so the digest covers known bytes.
        app.applicationInfo.sourceDir = apk.path

        val digest = AndroidAppObjectGenerator(ApplicationObjectFactory(), app).generateAndroidMessageDigestAppObj() as AmdApplicationObject

        assertEquals("android_message_digest", digest.type)
        // Expects one package whose only digest is the hex SHA-256 of the file's bytes.
        assertEquals(listOf("apk bytes".toByteArray().sha256().toHex()), digest.data.packages.single().digests)
    }

    @Test
    fun deviceAccess() {
        val authenticator = FingerprintAuthenticator(app, GreyColorBox(SecurePrefs(app)), GlobalScope)
        // Records one "SUCCESS" result that the biometric log then reports.
        runBlocking { authenticator.addResult("SUCCESS") }

        val access = first(DeviceLogKeys.biometricLogs, BiometricJsonProvider(app, authenticator))

        assertEquals("SUCCESS", access.texts("fp_status").single())
        // The check time varies, so only its presence is checked.
        assertEquals(true, access.containsKey("fp_checked_at"))
    }

    /** The root deep check's emulator score: a kernel file that every device has scores nothing. */
    @Test
    fun aStandardKernelFileScoresNoEmulatorPoint() {
        // checkQemuFiles is private and is reached through reflection.
        val qemuFiles = EmulatorDetector::class.java.getDeclaredMethod("checkQemuFiles").apply { isAccessible = true }
        assertEquals(0, qemuFiles.invoke(EmulatorDetector(app)))
    }

    @Test
    fun rootInfo() {
        // A real temporary file stands in the signature as a path that exists on the device.
        val su = File.createTempFile("su-binary", null).apply { deleteOnExit() }
        val repository = ConfigRepository(app, SecurePrefs(app), EmulatorDetector(app), FridaDetector(), RomDetector(app))
        // Root signature version "3" lists that file and a package name that is not installed.
        repository.storeRootSignature(SignatureData("root", "3", listOf(com.google.gson.JsonPrimitive(su.path), com.google.gson.JsonPrimitive("no.such.app"))))

        val root = first(DeviceLogKeys.logKey06, RootModelProvider(Json, repository))

        assertEquals(listOf("COMPROMISED", "3"), root.texts("status", "sigFileVersion"))
        // Only the existing file appears in rootlist, and the package entry is left out.
        assertEquals(su.path, root.getValue("rootlist").jsonArray.single().jsonPrimitive.content)
    }
}
