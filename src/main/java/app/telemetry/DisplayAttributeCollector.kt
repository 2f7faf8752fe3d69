/*
 * Gathers a fixed series of display attributes into an AttributeCollector, one key at a time, in
 * the order written. For each key, collector.findIssue is asked first. A non-null issue is
 * appended to collector.issues and that key is not measured; otherwise the value is computed
 * inside runCatching. Success goes to collector.put under the key, while a thrown exception is
 * reported through ProviderRegistry and recorded with collector.logAttributeError. Each key has
 * its own runCatching, so one failing attribute does not stop the ones after it.
 */
package app.telemetry

import android.view.Surface

internal suspend fun collectDisplayAttributes(
    collector: AttributeCollector,
    displayInfo: DisplayInfo,
    provider: ScreenInfoProvider
) {
    // The let block ends in an assignment, so it yields Unit rather than null. The elvis branch
    // therefore runs only when findIssue returns null, and a found issue is never paired with a
    // measured value.
    collector.findIssue("orientation", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        val rotation = displayInfo.rotation
        // Maps the four Surface rotation constants to names. Any other rotation value falls to the
        // last branch's string, so put still receives a value instead of the block failing.
        when (rotation) {
            Surface.ROTATION_0 -> "portrait"
            Surface.ROTATION_90 -> "landscape_right"
            Surface.ROTATION_180 -> "portrait_upside_down"
            Surface.ROTATION_270 -> "landscape_left"
            else -> "PORTRAIT_NORMAL"
        }
    }.onSuccess { value ->
        collector.put("orientation", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute orientation failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("orientation", it)
    }
    collector.findIssue("bounds_height", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.heightPixels
    }.onSuccess { value ->
        collector.put("bounds_height", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute bounds_height failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("bounds_height", it)
    }
    collector.findIssue("bounds_width", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.widthPixels
    }.onSuccess { value ->
        collector.put("bounds_width", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute bounds_width failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("bounds_width", it)
    }
    collector.findIssue("size_height", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        // Height of the theme's action bar, or -1 when the theme defines none
        val actionBarHeight = run {
            // obtainStyledAttributes resolves actionBarSize against the context's theme. Index 0
            // in the returned array is that single requested attribute.
            val styledAttributes =
                provider.context.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            try {
                styledAttributes.getDimensionPixelSize(0, -1)
            } finally {
                styledAttributes.recycle()
            }
        }
        // Only a positive height is subtracted, so the -1 default leaves the full height. Example:
        // heightPixels 2400 with a 168 px action bar gives 2232; with no action bar it stays 2400.
        if (actionBarHeight > 0) {
            displayInfo.metrics.heightPixels - actionBarHeight
        } else {
            displayInfo.metrics.heightPixels
        }
    }.onSuccess { value ->
        collector.put("size_height", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute size_height failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("size_height", it)
    }
    collector.findIssue("size_width", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        // Reads the same widthPixels as bounds_width, with no adjustment, unlike size_height.
        displayInfo.metrics.widthPixels
    }.onSuccess { value ->
        collector.put("size_width", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute size_width failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("size_width", it)
    }
    collector.findIssue("color_depth", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        // The value is a fixed 1, not read from displayInfo.
        1
    }.onSuccess { value ->
        collector.put("color_depth", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute color_depth failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("color_depth", it)
    }
    collector.findIssue("density", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.density
    }.onSuccess { value ->
        collector.put("density", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute density failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("density", it)
    }
    collector.findIssue("density_dpi", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.densityDpi
    }.onSuccess { value ->
        collector.put("density_dpi", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute density_dpi failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("density_dpi", it)
    }
    collector.findIssue("scaled_density", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.scaledDensity
    }.onSuccess { value ->
        collector.put("scaled_density", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute scaled_density failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("scaled_density", it)
    }
    collector.findIssue("xdpi", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.xdpi
    }.onSuccess { value ->
        collector.put("xdpi", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute xdpi failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("xdpi", it)
    }
    collector.findIssue("ydpi", emptyList())?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        displayInfo.metrics.ydpi
    }.onSuccess { value ->
        collector.put("ydpi", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute ydpi failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("ydpi", it)
    }
    // Unlike the other keys, the issue lookup receives a one-element set from
    // ScreenInfoProvider.uiStyleKey() instead of an empty list.
    collector.findIssue("user_interface_style", setOf(ScreenInfoProvider.uiStyleKey()))?.let {
        collector.issues += it
    } ?: kotlin.runCatching {
        // Night-mode bits of the configuration's uiMode
        val mask = 0b110000
        val resources = provider.context.resources
        val mode = resources.configuration.uiMode and mask
        when (mode) {
            0b010000 -> "nightmode_disabled"
            0b100000 -> "nightmode_enabled"
            else -> "nightmode_undefined"
        }
    }.onSuccess { value ->
        collector.put("user_interface_style", value)
    }.onFailure {
        ProviderRegistry.warn("Collection of attribute user_interface_style failed.")
        ProviderRegistry.debugThrowable(it)
        collector.logAttributeError("user_interface_style", it)
    }
}
