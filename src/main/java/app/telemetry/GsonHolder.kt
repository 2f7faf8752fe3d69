package app.telemetry

import com.google.gson.Gson

/**
 * Shared Gson instance.
 */
object GsonHolder {
    /**
     * One instance shared by all callers rather than a new Gson per use.
     */
    val gson: Gson = Gson()
}
