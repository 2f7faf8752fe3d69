package app.telemetry

/** GreyColorBox and BlackThemeStorage name the settings store this way. */
typealias KeyValueStore = KeyValueStoreBase
