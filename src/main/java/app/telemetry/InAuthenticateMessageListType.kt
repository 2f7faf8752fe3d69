/*
 * Captures the generic type List<InAuthenticateMessage> so Gson can deserialize JSON into that
 * list type.
 */
package app.telemetry

import com.google.gson.reflect.TypeToken
import com.belnevio.InAuthenticateMessage

internal class InAuthenticateMessageListType : TypeToken<List<InAuthenticateMessage>>()
