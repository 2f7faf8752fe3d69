package app.telemetry

/**
 * If an identifier appears more than once, toMap keeps its last result.
 */
class DatumMap(evals: List<Pair<DataIdentifier<*>, DetectionResult>>) {

    /**
     * In order to fetch the [DatumMap] value, all the requested [DataIdentifier]s _have_ to be recognized by the system
     */
    @PublishedApi
    internal val data = evals.toMap()

    /**
     * An identifier that was never recorded throws; fallback only receives recorded results that
     * are not collected values.
     */
    fun <T> getOrElse(id: DataIdentifier<T>, fallback: (DetectionResult) -> T): T {
        return when (val result = data[id]) {
            null -> {
                throw NoSuchElementException("$id was not collected")
            }
            is CollectedValue<*> -> {
                // The cast is unchecked because T is erased, so a mistyped value fails later where
                // the caller uses it.
                @Suppress("unchecked_cast")
                result.value as T
            }
            else -> {
                fallback(result)
            }
        }
    }

    /**
     * Returns the raw [DetectionResult] recorded for the [DataIdentifier],
     * or `null` if nothing was recorded for it.
     */
    fun <T> getOrNull(id: DataIdentifier<T>): DetectionResult? {
        return data[id]
    }

    /**
     * If a [T] result is available for the [DataIdentifier] it's returned.
     * Otherwise the reason is logged and `null` is returned.
     *
     * This function _will_ throw if the [DataIdentifier] was not collected.
     */
    fun <T> getOrLog(id: DataIdentifier<T>): T? {
        return when (val result = data[id]) {
            null -> {
                throw NoSuchElementException("$id was not collected")
            }
            is CollectedValue<*> -> {
                @Suppress("unchecked_cast")
                result.value as T
            }
            is LogMessage -> {
                // LogMessage results are logged at info level; every other non-collected result is
                // logged at warn.
                LogDispatcher.infoFormat("Datum $id unavailable due to $result")
                null
            }
            else -> {
                ProviderRegistry.warn("Datum $id unavailable due to $result")
                null
            }
        }
    }

    /**
     * If a [T] result is available for the [DataIdentifier]
     * - such as when it was produced by a [DataProvider]
     * - and cast/provided as the [T] type of the [DataIdentifier]
     * it's returned.
     *
     * In all other circumstances an exception explaining what happened is thrown.
     *
     * - For [MmeErrorResult]s the carried exception is thrown.
     * - For [LogMessage]s, an [IllegalStateException] with message is thrown.
     * - For [MissingDisclosure]s an [IllegalStateException] with message is thrown.
     * - For [DeniedPermission]s an [IllegalStateException] with message is thrown.
     * - For [NotApplicable]s and [UnsupportedSource]s an [Exception] with message is thrown.
     * - For [ProviderNameFallback]s an [IllegalStateException] with message is thrown.
     *
     * This function _will_ throw if the [DataIdentifier] was not collected.
     */
    fun <T> getOrThrow(id: DataIdentifier<T>): T {
        // This when has no else branch, so it compiles only while the branches cover every
        // DetectionResult; a new result kind must be handled here.
        return when (val result = data[id]) {
            null -> throw NoSuchElementException("$id was not collected")
            is CollectedValue<*> -> {
                @Suppress("unchecked_cast")
                result.value as T
            }
            is MmeErrorResult -> throw result.exception
            is LogMessage -> throw IllegalStateException("$id unavialable due an error: ${result.message}")
            is MissingDisclosure -> throw IllegalStateException("$id unavailable due to missing disclosure: ${result.disclosure}")
            is DeniedPermission -> throw IllegalStateException("$id unavailable due to missing permission: ${result.permission}")
            // These two are matched by equality as single values, not by type.
            NotApplicable, UnsupportedSource -> throw Exception("Datum $id is not available on this device")
            is ProviderNameFallback -> error("No DataProvider found for $id")
        }
    }
}
