package app.telemetry

/**
 * Values are kept under StoreKey.COLORBOX_GREY, with null passed as the third argument.
 */
public class GreyColorBox public constructor(storage: SecurePrefs) : KeyValueStore(storage, StoreKey.COLORBOX_GREY, null) {
}
