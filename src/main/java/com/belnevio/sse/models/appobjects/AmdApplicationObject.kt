/*
 * Pairs a type string chosen by the caller with an AndroidMessageDigestContainer, which Gson
 * serializes under the "data" key; both fields stay reassignable after construction.
 */
package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.AndroidMessageDigestContainer
import com.belnevio.sse.models.IApplicationObject

data class AmdApplicationObject(override var type: String,
                                @SerializedName("data") var data: AndroidMessageDigestContainer
                                ) : IApplicationObject
