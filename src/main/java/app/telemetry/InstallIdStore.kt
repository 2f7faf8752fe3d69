/*
 * Keeps a random UUID for this installation in BlackColorBox under a fixed key; getInstallId
 * returns null until ensureInstallId has run.
 */
package app.telemetry

import java.util.UUID

/**
 * Simple getter + setter for a random ID identifying the installation.
 */
class InstallIdStore(private val blackBox: BlackColorBox) {

    fun getInstallId(): String? {
        return blackBox.getString(ID_KEY)
    }

    /**
     * Writes only when nothing is stored, so repeated calls keep the first ID.
     */
    fun ensureInstallId() {
        if (blackBox.getString(ID_KEY) == null) {
            val newId = UUID.randomUUID().toString()
            blackBox.putString(ID_KEY, newId)
        }
    }

    private companion object {
        @Deprecated("")
        const val ID_KEY = "f7624b8d-ee15-4ad8-bae4-6a552bb773e5"
    }
}
