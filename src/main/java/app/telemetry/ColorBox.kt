package app.telemetry

/**
 * The storage partitions of [SecurePrefs]: GREY holds state that may be rebuilt, BLACK the
 * identifiers and models that must survive.
 */
enum class ColorBox { COLORBOX_GREY, COLORBOX_BLACK }

/** GreyColorBox names the partitions this way. */
typealias StoreKey = ColorBox
