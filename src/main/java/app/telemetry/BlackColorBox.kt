package app.telemetry

/**
 * Fixes this store to COLORBOX_BLACK.
 */
class BlackColorBox(storage: SecurePrefs) :
    KeyValueStore(storage, ColorBox.COLORBOX_BLACK)
