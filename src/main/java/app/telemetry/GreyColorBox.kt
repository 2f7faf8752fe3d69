package app.telemetry

/**
 * Values are kept under StoreKey.COLORBOX_GREY.
 */
public class GreyColorBox public constructor(storage: SecurePrefs) : KeyValueStore(storage, StoreKey.COLORBOX_GREY) {
}
