/*
 * Gson type token capturing List<String>, whose element type erasure would otherwise lose.
 */
package app.telemetry

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<List<String>>()
