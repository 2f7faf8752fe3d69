package app.telemetry

/**
 * Fixes this store to COLORBOX_BLACK, with null as the third argument.
 */
class BlackThemeStorage(storage: SecurePrefs) :
    KeyValueStore(storage, ColorBox.COLORBOX_BLACK, null)
