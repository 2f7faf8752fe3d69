package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IAppObjectData
import com.belnevio.sse.models.IApplicationObject

// Extra data can be used for any other ApplicationObjects.
data class ApplicationObject(
    @SerializedName("type") override var type: String,
    @SerializedName("data") var data: IAppObjectData? = null) : IApplicationObject
