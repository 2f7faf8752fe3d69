/*
 * Robolectric tests that seed system settings, StatFs and the location manager through shadows,
 * then check each device-parameter provider's result. Stored values come back as Success; blank or
 * out-of-range data and missing location permission come back as Failure with a reason. A fresh
 * provider is built for every read, after the seeding.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.Manifest
import android.app.Application
import android.location.LocationManager
import android.os.Environment
import android.provider.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason
import com.adyen.threeds2.internal.deviceinfo.parameter.common.Latitude
import com.adyen.threeds2.internal.deviceinfo.parameter.common.Location
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class DeviceParameterTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Invokes the provider function and reads the parameter's result once.
     */
    private fun value(provider: () -> com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter) =
        provider().getDeviceParameterResult()

    @Suppress("DEPRECATION")
    @Test
    fun providersReturnWhatSettingsAndStatFsHold() {
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, Settings.Global.ADB_ENABLED, "1")
        Settings.Global.putString(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, "0.5")
        Settings.Global.putString(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, "0")
        Settings.Global.putString(resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, "3")
        // Stored as an empty string so the speak-password provider hits its blank case: a Failure,
        // not an empty Success.
        Settings.Secure.putString(resolver, Settings.Secure.ACCESSIBILITY_SPEAK_PASSWORD, "")
        // Registers 1000 blocks, 10 free and 5 available; the total-bytes result below expects
        // 1000 times the shadow's block size, so the free and available counts must not enter it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 5)

        // Settings values pass through as their stored text, so "0.5" stays a string.
        assertEquals(DeviceParameterResult.Success.StringValue("1"), value(AdbEnabledProvider(app)))
        assertEquals(DeviceParameterResult.Success.StringValue("0.5"), value(AnimatorDurationScaleProvider(app)))
        assertEquals(DeviceParameterResult.Success.StringValue("0"), value(DevelopmentSettingsEnabledProvider(app)))
        assertEquals(DeviceParameterResult.Success.StringValue("3"), value(StayOnWhilePluggedInProvider(app)))
        assertEquals(DeviceParameterResult.Failure(Reason.NULL_OR_BLANK), value(AccessibilitySpeakPasswordProvider(app)))
        assertEquals(
            DeviceParameterResult.Success.StringValue((1000L * ShadowStatFs.BLOCK_SIZE).toString()),
            value(GetTotalBytesProvider)
        )
    }

    @Test
    fun latitudeOfLastKnownLocationAndItsFailures() {
        val granted = Location(app) { true }
        // No last known fix is set yet, so even with every permission allowed the latitude is
        // blank.
        assertEquals(DeviceParameterResult.Failure(Reason.NULL_OR_BLANK), Latitude(granted).getDeviceParameterResult())

        val manager = app.getSystemService(LocationManager::class.java)
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.37; time = 1 }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        assertEquals(DeviceParameterResult.Success.DoubleValue(52.37), Latitude(granted).getDeviceParameterResult())

        // 91 lies beyond the ±90 latitude range, so the same fix now yields the blank failure
        // instead of a value.
        fix.latitude = 91.0
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        assertEquals(DeviceParameterResult.Failure(Reason.NULL_OR_BLANK), Latitude(granted).getDeviceParameterResult())

        // Everything except fine and coarse location is allowed; although the 91 fix is still
        // stored, the permission failure is what comes back.
        val denied = Location(app) { it != Manifest.permission.ACCESS_FINE_LOCATION && it != Manifest.permission.ACCESS_COARSE_LOCATION }
        assertEquals(DeviceParameterResult.Failure(Reason.MISSING_PERMISSION), Latitude(denied).getDeviceParameterResult())
    }
}
