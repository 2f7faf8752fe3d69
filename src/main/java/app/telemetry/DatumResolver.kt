/*
 * Resolves requested data items by asking the providers registered for them and turning each
 * answer into a DetectionResult. register builds a lookup from each datum to a registration
 * wrapping its provider. resolve passes the requested datums and this resolver to a
 * CachedEvalCollector on Dispatchers.Default. fetchValues fetches datums from one provider and
 * coerces raw values to each datum's declared type. It turns failures into error results, so one
 * bad datum does not stop the others.
 */
package app.telemetry

import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DatumResolver {
    /**
     * Holds one wrapper per registered provider, in registration order, even when a later provider
     * takes over all of its datums.
     */
    private val wrappers: MutableList<ProviderRegistration> = mutableListOf()
    private val wrappersByDatum: MutableMap<DataIdentifier<*>, ProviderRegistration> = mutableMapOf()

    /**
     * Each call appends, so registering the same provider twice creates two wrappers, and the
     * later one owns its datums.
     */
    fun register(providers: List<CheckProvider>) {
        for (provider in providers) {
            val wrapper = ProviderRegistration(provider)
            wrappers += wrapper
            for (datum in provider.checks) {
                wrappersByDatum[datum] = wrapper
            }
        }
    }

    /**
     * The collector gets the withContext coroutine scope, so its work stays inside this call on
     * the Default dispatcher.
     */
    suspend fun resolve(datums: List<DataIdentifier<*>>): DatumMap = withContext(Dispatchers.Default) {
        val collector = CachedEvalCollector(datums, this@DatumResolver)
        collector.collect(this)
    }

    internal fun wrappersOf(): Map<DataIdentifier<*>, ProviderRegistration> = wrappersByDatum

    internal suspend fun fetchValues(
        datums: List<DataIdentifier<*>>,
        provider: CheckProvider,
    ): List<Pair<DataIdentifier<*>, DetectionResult>> {
        // Datums are fetched one after another, and the results keep the input order, one pair per
        // datum.
        return datums.map { datum ->
            val result = try {
                // Providers may hand back a finished result or an exception instead of a raw value.
                when (val value = provider.fetch(datum)) {
                    is DetectionResult -> value
                    is Exception -> ResultFactory.ofError(value)
                    else -> ResultFactory.ofValue(
                        coerce(provider, datum, value),
                    )
                }
            } catch (err: Throwable) {
                // This also catches exceptions thrown by coerce, such as a NumberFormatException
                // from "abc".toInt(), so only that datum gets an error result.
                ResultFactory.ofError(err)
            }
            datum to result
        }
    }

    companion object {
        /**
         * coerce compares datum.type to these KType constants by equality, and String and String?
         * are distinct types, so each branch lists both.
         */
        val stringType = typeOf<String>()
        val nullableStringType = typeOf<String?>()
        val intType = typeOf<Int>()
        val nullableIntType = typeOf<Int?>()
        val longType = typeOf<Long>()
        val nullableLongType = typeOf<Long?>()
        val booleanType = typeOf<Boolean>()
        val nullableBooleanType = typeOf<Boolean?>()
    }

    private fun coerce(
        provider: CheckProvider,
        datum: DataIdentifier<*>,
        rawValue: Any?,
    ): Any? {
        val declaredType = datum.type

        // A null value passes only for a nullable declared type; a null for a non-null Int throws
        // IllegalStateException.
        if (rawValue == null) {
            if (!declaredType.isMarkedNullable) {
                error("DataProvider ${provider::class} produced a `null` value for for datum $datum, which cannot be null.")
            }
            return null
        }

        when (declaredType) {
            stringType, nullableStringType -> {
                // Any non-null value is accepted through toString, so Int 42 becomes "42" after a
                // warning.
                if (rawValue !is String) ProviderRegistry.logger.warnFormat("DataProvider ${provider::class} produced a ${rawValue::class} ($rawValue) when a ${String::class} was required. Attempting coercion.")
                return rawValue.toString()
            }

            intType, nullableIntType -> {
                if (rawValue is Int) return rawValue
                ProviderRegistry.logger.warnFormat("DataProvider ${provider::class} produced a ${rawValue::class} ($rawValue) when a ${Int::class} was required. Attempting coercion.")

                // For example, "12" becomes 12, 5L becomes 5, and Double 3.9 becomes 3 because
                // toInt truncates toward zero.
                return when (rawValue) {
                    is String -> rawValue.toInt()
                    is Long -> {
                        // The value must lie within the Int range, or check throws
                        // IllegalStateException.
                        check(rawValue in Int.MIN_VALUE..Int.MAX_VALUE)
                        rawValue.toInt()
                    }

                    is Float -> {
                        check(rawValue < Int.MAX_VALUE)
                        rawValue.toInt()
                    }

                    is Double -> {
                        check(rawValue < Int.MAX_VALUE)
                        rawValue.toInt()
                    }

                    else -> error("For $datum, DataProvider ${provider::class} produced a ${rawValue::class} value ($rawValue) when an ${Int::class} was required. Coercion is not possible.")
                }
            }

            longType, nullableLongType -> {
                if (rawValue is Long) return rawValue
                ProviderRegistry.logger.warnFormat("DataProvider ${provider::class} produced a ${rawValue::class} value ($rawValue) when a ${Long::class} was required. Attempting coercion.")
                // Fractions are truncated, so 2.7 becomes 2L, and a non-numeric string such as "x"
                // throws NumberFormatException.
                return when (rawValue) {
                    is String -> rawValue.toLong()
                    is Int -> rawValue.toLong()
                    is Float -> rawValue.toLong()
                    is Double -> rawValue.toLong()
                    else -> error("For $datum, DataProvider ${provider::class} produced a ${rawValue::class} value when an ${Long::class} was required. Coercion is not possible.")
                }
            }

            booleanType, nullableBooleanType -> {
                if (rawValue is Boolean) return rawValue
                ProviderRegistry.logger.warnFormat("DataProvider ${provider::class} produced a ${rawValue::class} value ($rawValue) when a ${Long::class} was required. Attempting coercion.")
                check (rawValue is String) { "For $datum, DataProvider ${provider::class} produced a ${rawValue::class} value when an ${Int::class} was required. Coercion is not possible." }
                // toBooleanStrict accepts only "true" or "false" exactly, so "True" or "1" throws
                // IllegalArgumentException.
                return rawValue.toBooleanStrict()
            }

            else -> {
                // Types without a branch are returned unchanged and are not checked against the
                // declared type.
                return rawValue
            }
        }
    }
}
