package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class AppUidProvider(private val appContext: Context, private val dataManager: DatumResolver) :
	SingleKeyProvider<String?>(IdentifierKeys.ANOMALY_ID) {
	override suspend fun provide() =
		IdentifierKeys.ADVERTISING_ID.let { key2 ->
			IdentifierKeys.SECURE_ANDROID_ID.let { key3 ->
				dataManager.resolve(listOf(key2, key3)).let { data ->
					when {
						// API 33 added the ApplicationInfoFlags overload, so older releases use
						// the int-flags form.
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
							appContext.packageManager
								.getApplicationInfo(
									appContext.packageName,
									PackageManager.ApplicationInfoFlags.of(0),
								).uid

						else ->
							appContext.packageManager.getApplicationInfo(appContext.packageName, 0).uid
					}.let { uid ->
						(data.getOrLog(key2) as String + (data.getOrLog(key3) as String) + uid).encodeBase64String()
					}
				}
			}
		}
}
