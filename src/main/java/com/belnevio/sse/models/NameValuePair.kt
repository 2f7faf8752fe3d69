/*
 * Holds a name with an optional value, mapped by Gson to matching JSON keys.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

public data class NameValuePair(@SerializedName("name") var name: String,
                                @SerializedName("value") var value: String?=null)
