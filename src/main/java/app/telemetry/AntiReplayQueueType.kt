/*
 * Gson type token that keeps the generic type ArrayDeque<AntiReplay> for deserialization.
 */
package app.telemetry

import com.google.gson.reflect.TypeToken
import com.belnevio.sse.models.AntiReplay
import java.util.ArrayDeque

class AntiReplayQueueType : TypeToken<ArrayDeque<AntiReplay>>()
