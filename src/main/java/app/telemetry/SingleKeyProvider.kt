package app.telemetry

/**
 * A provider of one datum, [key]. When a [disclosure] check is given and fails, its result is
 * returned instead of calling [provide].
 */
abstract class SingleKeyProvider<T>(
    val key: DataIdentifier<T>,
    private val disclosure: DisclosureManager? = null,
) : CheckProvider {
    override val checks: List<DataIdentifier<*>> get() = listOf(key)

    override suspend fun fetch(id: DataIdentifier<*>): Any? = disclosure?.detect() ?: provide()

    abstract suspend fun provide(): T
}
