package app.telemetry

import com.google.gson.reflect.TypeToken
import com.belnevio.InAuthenticateMessage

/**
 * Type token for a list of [InAuthenticateMessage] entries.
 */
class InAuthenticateMessageListType3 : TypeToken<List<InAuthenticateMessage>>()
