/*
 * Gson TypeToken subclass that captures List<InAuthenticateMessage>, so the element type is still
 * known at runtime despite erasure.
 */
package app.telemetry

import com.google.gson.reflect.TypeToken
import com.belnevio.InAuthenticateMessage

class InAuthenticateMessageListType2 internal constructor() : TypeToken<List<InAuthenticateMessage>>() {
}
