package app.telemetry

import kotlin.reflect.KType

/**
 * Names one datum the SDK can collect and the type of its value; providers declare the
 * identifiers they serve and [DatumResolver] resolves them.
 */
data class DataIdentifier<T>(val name: String, val type: KType) {
    override fun toString(): String = name
}

/** The attribute writers name the same keys this way. */
typealias AttributeId<T> = DataIdentifier<T>
