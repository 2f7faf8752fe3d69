/*
 * storedId only reads the saved ID, while deviceId creates and stores a random UUID when none
 * exists, so later calls read it back.
 */
package app.telemetry

import java.util.UUID

private const val storageKey = "5230360F-22E4-46B8-AA27-DB912BB29E9F"

class DeviceIdentifier(val storage: SecurePrefs) {
	fun storedId() = storage.getString2(ColorBox.COLORBOX_BLACK, storageKey)

	fun deviceId() =
		storage.getString2(ColorBox.COLORBOX_BLACK, storageKey) ?: UUID.randomUUID().toString().also {
			storage.putString(ColorBox.COLORBOX_BLACK, storageKey, it)
		}
}
