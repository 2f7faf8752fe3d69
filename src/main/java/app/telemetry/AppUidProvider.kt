/*
 * Builds the value for the ANOMALY_ID key by resolving the advertising ID and secure Android ID in
 * one resolver call. It appends this app's UID from the package manager and Base64-encodes the
 * combined string.
 */
package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class AppUidProvider(private val appContext: Context, private val dataManager: DatumResolver) :
	SingleKeyProvider<String?>(IdentifierKeys.ANOMALY_ID) {
	override suspend fun provide() =
		IdentifierKeys.ADVERTISING_ID.let { advertisingIdKey ->
			IdentifierKeys.SECURE_ANDROID_ID.let { secureAndroidIdKey ->
				dataManager.resolve(listOf(advertisingIdKey, secureAndroidIdKey)).let { data ->
					when {
						// On API 33 and above the ApplicationInfoFlags overload of
						// getApplicationInfo is used; older releases use the int-flags form.
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
							appContext.packageManager
								.getApplicationInfo(
									appContext.packageName,
									PackageManager.ApplicationInfoFlags.of(0),
								).uid

						else ->
							appContext.packageManager.getApplicationInfo(appContext.packageName, 0).uid
					}.let { uid ->
						(data.getOrLog(advertisingIdKey) as String + (data.getOrLog(secureAndroidIdKey) as String) + uid).encodeBase64String()
					}
				}
			}
		}
}
