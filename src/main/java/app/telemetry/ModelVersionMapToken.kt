/*
 * Captures the generic type Map<Int, ModelVersion> so Gson can deserialize into it despite type
 * erasure.
 */
package app.telemetry

import com.google.gson.reflect.TypeToken
import com.belnevio.sse.models.ModelVersion

internal class ModelVersionMapToken : TypeToken<Map<Int, ModelVersion>>()
