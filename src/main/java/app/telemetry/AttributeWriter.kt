/*
 * Turns detection results read through the cursor into properties of a JSON object being built,
 * and records the results it cannot write yet. Each write method looks up an id in cursor.cursor.
 * An id with no entry writes nothing. A CollectedValue is written directly. Any other
 * DetectionResult is either turned into a value by an optional callback or appended to pending as
 * a SnapshotFailure. writeValue picks the JSON form from the id's declared type, and
 * transformPending later reruns the recorded failures, so it only sees failures recorded by the
 * write calls made before it.
 */
package app.telemetry

import kotlin.reflect.KClass
import kotlin.reflect.typeOf
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer

/**
 * Writes collected attributes into a JSON snapshot.
 * Results that cannot be written yet are kept as pending failures.
 */
class AttributeWriter(
    private val cursor: CursorJsonBuilder,
    val jsonObjectBuilder: JsonObjectBuilder
) {
    /**
     * Holds failures from write calls that got a non-collected result and had no callback.
     * transformPending replaces this list with a new one rather than editing it, so a reference
     * taken before that call does not see the later contents.
     */
    var pending: MutableList<SnapshotFailure> =
        mutableListOf()

    // Picks the JSON form from the declared type of the id
    internal fun writeValue(
        attribute: String,
        id: AttributeId<*>,
        value: Any?
    ) {
        // KTypes are compared with their nullability, so an id of type Int? matches only the Int?
        // branch. A type with no branch here, such as a list or a class, falls through to the
        // serializer.
        when (id.type) {
            // The nullable put overloads write JSON null when the value is null.
            typeOf<String?>() -> jsonObjectBuilder.put(attribute, value as String?)
            typeOf<String>() -> jsonObjectBuilder.put(attribute, value as String)
            typeOf<Number?>() -> jsonObjectBuilder.put(attribute, value as Number?)
            typeOf<Number>() -> jsonObjectBuilder.put(attribute, value as Number)
            typeOf<Int?>() -> jsonObjectBuilder.put(attribute, value as Int?)
            typeOf<Int>() -> jsonObjectBuilder.put(attribute, value as Int)
            typeOf<Long?>() -> jsonObjectBuilder.put(attribute, value as Long?)
            typeOf<Long>() -> jsonObjectBuilder.put(attribute, value as Long)
            typeOf<Float?>() -> jsonObjectBuilder.put(attribute, value as Float?)
            typeOf<Float>() -> jsonObjectBuilder.put(attribute, value as Float)
            typeOf<Double?>() -> jsonObjectBuilder.put(attribute, value as Double?)
            typeOf<Double>() -> jsonObjectBuilder.put(attribute, value as Double)
            typeOf<Boolean?>() -> jsonObjectBuilder.put(attribute, value as Boolean?)
            typeOf<Boolean>() -> jsonObjectBuilder.put(attribute, value as Boolean)
            else -> {
                // The serializer is looked up in the default Json instance's module by the
                // declared type, and the lookup throws when no serializer exists for that type.
                val serializer = Json.serializersModule.serializer(id.type)
                // The encoded JSON text is stored as a string property, not as a nested element;
                // for example, a list [1, 2] becomes the string "[1,2]".
                jsonObjectBuilder.put(attribute, Json.encodeToString(serializer, value))
            }
        }
    }

    /**
     * Lets a caller record a failure directly, with the reified T giving the KClass stored in the
     * same form that the write methods use.
     */
    inline fun <reified T : Any> addPendingResult(
        attribute: String,
        id: AttributeId<T>,
        collectionResult: DetectionResult
    ) {
        pending.add(SnapshotFailure(attribute, id, T::class, collectionResult))
    }

    // Writes a collected value as is; other results go through block or stay pending
    internal inline fun <reified T : Any> writeGenericAttribute(
        attribute: String,
        id: AttributeId<T>,
        setNull: Boolean = true,
        noinline block: ((DetectionResult) -> T?)? = null
    ) {
        // When getOrNull gives null, the call ends with nothing written and nothing recorded.
        val collected = cursor.cursor.getOrNull(id) ?: return
        val value: T? = when (collected) {
            is CollectedValue<*> -> {
                val raw = collected.value as T?
                // As with block, a null is written only for a nullable id type with setNull true.
                if (raw == null && (!id.type.isMarkedNullable || !setNull)) return
                raw
            }
            else -> {
                // With no callback, the result is kept for transformPending, and the attribute
                // stays absent from the object for now.
                if (block == null) {
                    pending.add(
                        SnapshotFailure(
                            attribute,
                            id,
                            T::class,
                            collected
                        )
                    )
                    return
                }
                val resolved = block(collected)
                // Same null rule as for collected values. With id type String? and setNull true, a
                // null is written as JSON null; with setNull false, or id type String, the
                // attribute is skipped.
                if (resolved == null && (!id.type.isMarkedNullable || !setNull)) return
                resolved
            }
        }
        // The JSON form comes from id.type through writeValue, not from T.
        writeValue(attribute, id, value)
    }

    /**
     * Unlike writeGenericAttribute, a null from block is written as JSON null whenever setNull is
     * true, regardless of the nullability of id.type.
     */
    fun writeIntAttribute(
        attribute: String,
        id: AttributeId<Int>,
        setNull: Boolean = true,
        block: ((DetectionResult) -> Int?)? = null
    ) {
        val collected = cursor.cursor.getOrNull(id) ?: return
        // A collected value is cast to a non-null Int here, so setNull affects only results from
        // block.
        val value: Int? = when (collected) {
            is CollectedValue<*> -> collected.value as Int
            else -> {
                // Attempt lazy resolution only if a block is provided
                if (block == null) {
                    pending.add(SnapshotFailure(attribute, id, Int::class, collected))
                    return
                }
                val resolved = block(collected)
                if (!setNull && resolved == null) return
                resolved
            }
        }
        // put with an Int? writes JSON null for a null value.
        jsonObjectBuilder.put(attribute, value)
    }

    /**
     * Differs from writeIntAttribute only for collected values: a null one is written as JSON null
     * when setNull is true and skipped otherwise.
     */
    fun writeIntAttributeAlt(
        attribute: String,
        id: AttributeId<Int>,
        setNull: Boolean = true,
        block: ((DetectionResult) -> Int?)? = null
    ) {
        val collected = cursor.cursor.getOrNull(id) ?: return
        val value: Int? = when (collected) {
            is CollectedValue<*> -> {
                val raw = collected.value as Int?
                if (raw == null && !setNull) return
                raw
            }
            else -> {
                // Attempt lazy resolution only if a block is provided
                if (block == null) {
                    pending.add(SnapshotFailure(attribute, id, Int::class, collected))
                    return
                }
                val resolved = block(collected)
                if (!setNull && resolved == null) return
                resolved
            }
        }
        jsonObjectBuilder.put(attribute, value)
    }

    /**
     * String counterpart of writeIntAttribute, with the same rules: a collected value is cast to
     * non-null, and setNull applies only to results from block.
     */
    fun writeStringAttribute(
        attribute: String,
        id: AttributeId<String>,
        setNull: Boolean = true,
        block: ((DetectionResult) -> String?)? = null
    ) {
        val collected = cursor.cursor.getOrNull(id) ?: return
        val value: String? = when (collected) {
            is CollectedValue<*> -> collected.value as String
            else -> {
                // Attempt lazy resolution only if a block is provided
                if (block == null) {
                    pending.add(
                        SnapshotFailure(attribute, id, String::class, collected)
                    )
                    return
                }
                val resolved = block(collected)
                if (!setNull && resolved == null) return
                resolved
            }
        }
        jsonObjectBuilder.put(attribute, value)
    }

    /**
     * Accepts a null collected value and always writes it as JSON null. setNull is checked only
     * for results from block.
     */
    fun writeStringAttributeAlt(
        attribute: String,
        dataId: AttributeId<String>,
        setNull: Boolean = true,
        block: ((DetectionResult) -> String?)? = null
    ) {
        val collected = cursor.cursor.getOrNull(dataId) ?: return
        val value: String? = when (collected) {
            is CollectedValue<*> -> collected.value as String?
            else -> {
                // Attempt lazy resolution only if a block is provided
                if (block == null) {
                    pending.add(
                        SnapshotFailure(attribute, dataId, String::class, collected)
                    )
                    return
                }
                val resolved = block(collected)
                if (!setNull && resolved == null) return
                resolved
            }
        }
        jsonObjectBuilder.put(attribute, value)
    }

    /**
     * Boolean counterpart of writeIntAttribute, following the same rules.
     */
    fun writeBooleanAttribute(
        attribute: String,
        id: AttributeId<Boolean>,
        setNull: Boolean = true,
        block: ((DetectionResult) -> Boolean?)? = null
    ) {
        val collected = cursor.cursor.getOrNull(id) ?: return
        val value: Boolean? = when (collected) {
            is CollectedValue<*> -> collected.value as Boolean
            else -> {
                // Attempt lazy resolution only if a block is provided
                if (block == null) {
                    pending.add(SnapshotFailure(attribute, id, Boolean::class, collected))
                    return
                }
                val resolved = block(collected)
                if (!setNull && resolved == null) return
                resolved
            }
        }
        jsonObjectBuilder.put(attribute, value)
    }

    /**
     * Like writeStringAttributeAlt, a null collected value is always written as JSON null, and
     * setNull applies only to results from block.
     */
    fun writeBooleanAttributeAlt(
        attribute: String,
        id: AttributeId<Boolean>,
        setNull: Boolean = true,
        block: ((DetectionResult) -> Boolean?)? = null
    ) {
        val collected = cursor.cursor.getOrNull(id) ?: return
        val value: Boolean? = when (collected) {
            is CollectedValue<*> -> collected.value as Boolean?
            else -> {
                // Attempt lazy resolution only if a block is provided
                if (block == null) {
                    pending.add(SnapshotFailure(attribute, id, Boolean::class, collected))
                    return
                }
                val resolved = block(collected)
                if (!setNull && resolved == null) return
                resolved
            }
        }
        jsonObjectBuilder.put(attribute, value)
    }

    /**
     * Each of these wrappers fixes the KClass recorded on a pending failure. The nullable id type
     * makes writeValue write a null as JSON null.
     */
    fun writeOptionalValue(attribute: String, value: AttributeId<String?>, handler: ((DetectionResult) -> String?)? = null) =
        writeOptional(attribute, value, String::class, handler)

    fun writeOptionalNumber(attribute: String, value: AttributeId<Int?>, handler: ((DetectionResult) -> Int?)? = null) =
        writeOptional(attribute, value, Int::class, handler)

    fun writeOptionalFlag(attribute: String, value: AttributeId<Boolean?>, handler: ((DetectionResult) -> Boolean?)? = null) =
        writeOptional(attribute, value, Boolean::class, handler)

    /**
     * A collected value, null included, is written; another result goes through [handler], or
     * stays pending without one. An id that was not resolved writes nothing.
     */
    private fun <T> writeOptional(attribute: String, id: AttributeId<T>, type: KClass<*>, handler: ((DetectionResult) -> T?)?) {
        val collected = cursor.cursor.getOrNull(id) ?: return
        when {
            // A collected null is written as well, because this path has no setNull option.
            collected is CollectedValue<*> -> writeValue(attribute, id, collected.value)
            // The handler's result is written even when it is null.
            handler != null -> writeValue(attribute, id, handler(collected))
            else -> pending.add(SnapshotFailure(attribute, id, type, collected))
        }
    }

    /**
     * Reruns every pending failure through handler, writes those that become collected values, and
     * rebuilds the list from the rest.
     */
    fun transformPending(
        handler: (attribute: String, id: AttributeId<*>, value: DetectionResult) -> DetectionResult?
    ) {
        // The survivors are gathered in a separate list so that entries can be dropped while
        // pending is being iterated.
        val newList = mutableListOf<SnapshotFailure>()
        for (failure in pending) {
            // The destructuring order follows the SnapshotFailure constructor: attribute, id,
            // stored KClass, result.
            val (attribute, id, type, value) = failure
            val transformed = handler(attribute, id, value)
            when {
                // Returning null drops the failure without writing anything.
                transformed == null -> Unit
                // Equality, not identity, is checked here, so returning the same or an equal
                // result keeps the original entry unchanged.
                transformed == value -> newList.add(failure)
                // For example, a handler returning a CollectedValue holding 5 writes 5 under the
                // attribute, and the failure is not kept.
                transformed is CollectedValue<*> -> writeValue(attribute, id, transformed.value)
                else -> newList.add(SnapshotFailure(attribute, id, type, transformed))
            }
        }
        // Any other result replaces the stored one, keeping the attribute, id and KClass, so a
        // later transformPending sees the new result.
        pending = newList
    }
}
