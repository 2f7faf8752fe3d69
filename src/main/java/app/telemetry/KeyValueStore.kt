package app.telemetry

/** GreyColorBox and BlackColorBox name the settings store this way. */
typealias KeyValueStore = KeyValueStoreBase
