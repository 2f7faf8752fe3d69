package app.telemetry

/**
 * Returns `true` if at least one of the specified elements exists in this collection
 */
fun <T> Collection<T>.containsAny(vararg elements: T): Boolean {
    // Stops at the first match; with no elements given, returns false.
    for (element in elements) {
        if (element in this) return true
    }

    return false
}

/**
 * Returns `true` if at least one of the specified elements exists in this collection
 */
fun <T> Collection<T>.containsAnyOf(elements: Iterable<T>) = elements.any { it in this }
