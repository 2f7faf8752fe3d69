package app.telemetry

/**
 * Root of the settings stores: members are routed through [dispatch] by id.
 */
abstract class BaseSettings {
    /** Ids that no store handles end here. */
    open fun dispatch(fid: Int, vararg a: Any?): Any? = throw IllegalArgumentException("Unknown settings call $fid")

    abstract fun getBoolean(key: String): Boolean
    abstract fun remove(key: String)
    abstract fun getString(key: String): String?
    abstract fun putString(key: String, value: String)
}
